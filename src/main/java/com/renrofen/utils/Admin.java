package com.renrofen.utils;

/**
 * The bean that EncryptUtils turns into an encrypted string and back. No code fills it yet.
 */
public class Admin {
}
