package com.renrofen.model.v2;

/**
 * Reply of addBankDetails. Callers only check response.isSuccessful(), so no field is read.
 */
public class BankVerification {
}
