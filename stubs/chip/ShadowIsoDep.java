/*
 * Robolectric shadow of IsoDep that hands each APDU to the ChipCard stand-in, in place of a
 * device's NFC chip.
 */
package chip;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(IsoDep.class)
public class ShadowIsoDep extends ShadowBasicTagTechnology {
    private static ChipCard card;

    /** A tag whose IsoDep talks to this card. */
    public static Tag tagFor(ChipCard chip) {
        card = chip;
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
    }

    @Implementation
    protected byte[] transceive(byte[] data) {
        return card.transceive(data);
    }
}
