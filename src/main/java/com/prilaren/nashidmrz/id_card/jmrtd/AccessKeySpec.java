package com.prilaren.nashidmrz.id_card.jmrtd;

/**
 * The SDK's name for jmrtd's access key type.
 */
public interface AccessKeySpec extends org.jmrtd.AccessKeySpec {
}
