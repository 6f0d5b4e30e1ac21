package com.renrofen.model.v2;

/**
 * Reply of getChecksum: the pending transaction the server created, and its hash.
 */
public class Checksum {

    private Transaction transaction;
    private String hash;

    public Transaction getTransaction() {
        return transaction;
    }

    public String getHash() {
        return hash;
    }
}
