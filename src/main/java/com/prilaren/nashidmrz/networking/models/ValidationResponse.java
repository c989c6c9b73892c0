package com.prilaren.nashidmrz.networking.models;

/**
 * The key-validation server's answer.
 */
public class ValidationResponse {
    public boolean valid;
    public String message;
}
