package com.renrofen.model.v2;

/**
 * Reply of panVerification. No field is read.
 */
public class PanVerification {
}
