package com.prilaren.nashidmrz.id_card.omn;

import net.sf.scuba.tlv.TLVInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The ID card's DG2: one data object whose value is a list of fields, each a two-byte tag, a BER
 * length and the value.
 */
public class OmanCardDG2File {
    private final byte[] fields;

    public OmanCardDG2File(byte[] bytes) throws IOException {
        TLVInputStream in = new TLVInputStream(new ByteArrayInputStream(bytes));
        in.readTag();
        in.readLength();
        fields = in.readValue();
    }

    /**
     * Returns the value of the first field with this tag as text, or null when there is none.
     */
    public String getTagValue(int tag) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(fields));
        while (in.available() > 0) {
            int fieldTag = in.readUnsignedShort();
            byte[] value = new byte[readLength(in)];
            in.readFully(value);
            if (fieldTag == tag) {
                return new String(value, StandardCharsets.US_ASCII);
            }
        }
        return null;
    }

    private static int readLength(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte();
        if (length < 0x80) {
            return length;
        }
        int count = length & 0x7F;
        length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | in.readUnsignedByte();
        }
        return length;
    }
}
