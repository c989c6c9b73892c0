/*
 * Document kinds: passport, ID card, or anything else as OTHER.
 */
package com.prilaren.nashidmrz.mrtd2.passportutils;

public enum DocType {
       PASSPORT,
       ID_CARD ,
       OTHER
    }
