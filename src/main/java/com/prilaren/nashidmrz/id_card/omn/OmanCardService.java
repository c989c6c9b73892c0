package com.prilaren.nashidmrz.id_card.omn;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.ISO7816;

import org.jmrtd.PassportService;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The ID card's chip: an ICAO applet whose data groups are read whole.
 */
public class OmanCardService extends PassportService {
    private final int maxBlockSize;

    public OmanCardService(CardService service, int maxTranceiveLength, int maxBlockSize,
                           boolean isSFIEnabled, boolean shouldCheckMAC) {
        super(service, maxTranceiveLength, maxBlockSize, isSFIEnabled, shouldCheckMAC);
        this.maxBlockSize = maxBlockSize;
    }

    /**
     * Returns the bytes of data group n (EF 0x0100 + n), or null when the card holds no such file.
     */
    public byte[] readFile(int n) throws CardServiceException, IOException {
        try {
            CardFileInputStream in = getInputStream((short) (0x0100 + n), maxBlockSize);
            byte[] bytes = new byte[in.getLength()];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        } catch (CardServiceException e) {
            if (e.getSW() == ISO7816.SW_FILE_NOT_FOUND) {
                return null;
            }
            throw e;
        }
    }
}
