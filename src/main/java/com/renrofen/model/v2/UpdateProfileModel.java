package com.renrofen.model.v2;

/**
 * Reply of updateProfile. No field is read.
 */
public class UpdateProfileModel {
}
