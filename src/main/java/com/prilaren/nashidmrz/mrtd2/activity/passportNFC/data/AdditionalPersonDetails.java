package com.prilaren.nashidmrz.mrtd2.activity.passportNFC.data;

import org.jmrtd.lds.icao.DG11File;

import java.io.IOException;
import java.io.InputStream;

/**
 * The chip's DG11 (additional person details), read with jmrtd.
 */
public class AdditionalPersonDetails extends DG11File {

    public AdditionalPersonDetails(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
