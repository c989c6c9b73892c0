package com.prilaren.nashidmrz.id_card.jmrtd;

/**
 * The SDK's name for jmrtd's BAC key type.
 */
public interface BACKeySpec extends org.jmrtd.BACKeySpec {
}
