/*
 * Parses one raw BLE scan record into beacon fields plus the sending device's address, name and
 * signal strength. It also offers static hex helpers that LeScanHandler uses to build a per-device
 * tracking key. The constructor reads three header bytes, jumps past a leading block whose length
 * is the first byte, then reads 27 bytes of fixed-width fields, storing multi-byte ones as
 * uppercase hex strings. A payload that fails the length check leaves every field at its default,
 * with null strings.
 */
package com.pririria.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Parsed BLE advertisement packet.
 */
public class BeaconPacket {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private int version = 0;
    private byte type = 0;
    private byte subtype = 0;
    private int sequence = 0;
    private String channel;
    private String major;
    private byte battery = 0;
    private byte status = 0;
    private String uuid;
    private String minor;
    private String reserved;
    private int counter = 0;

    private String address;
    private String deviceName;
    private int rssi;

    public BeaconPacket(BluetoothDevice device, int rssi, byte[] payload) {
        int indx = 0;
        // leading block, then 27 bytes of fields
        if (payload.length >= 10 && payload[0] >= 0 && payload[0] + 1 + 27 <= payload.length) {
            int version = payload[indx++];
            int type = payload[indx++];
            int subtype = payload[indx++];
            // the first byte gives the length of the leading block; the fields follow it
            indx = version + 1;
            int sequence = payload[indx++];

            byte[] channel = copyRange(payload, indx, 1);
            indx += channel.length;

            byte[] major = copyRange(payload, indx, 2);
            indx += major.length;

            int battery = payload[indx++];
            int status = payload[indx++];

            byte[] uuid = copyRange(payload, indx, 16);
            indx += uuid.length;

            byte[] minor = copyRange(payload, indx, 2);
            indx += minor.length;

            byte[] reserved = copyRange(payload, indx, 2);
            indx += reserved.length;

            int counter = payload[indx++];

            this.version = version;
            this.type = (byte) type;
            this.subtype = (byte) subtype;
            this.sequence = sequence;

            this.channel = BeaconPacket.toHex(channel);
            this.major = BeaconPacket.toHex(major);

            this.battery = (byte) battery;
            this.status = (byte) status;

            // The 16 uuid bytes give 32 hex characters, exactly what formatUuid needs.
            this.uuid = BeaconPacket.formatUuid(toHex(uuid));
            this.minor = BeaconPacket.toHex(minor);
            this.reserved = BeaconPacket.toHex(reserved);
            // The cast keeps the signed byte value, so counter ranges from -128 to 127.
            this.counter = (byte) counter;

            this.address = device.getAddress();
            this.deviceName = device.getName();
            this.rssi = rssi;
        }
    }

    /**
     * Splits a hex string at 8, 12, 16 and 20 into 8-4-4-4-12 groups joined by hyphens; input
     * shorter than 32 characters throws StringIndexOutOfBoundsException.
     */
    public static String formatUuid(String uuid) {
        final int[] indx = new int[] { 0, 8, 12, 16, 20, 32 };
        String[] tokens = new String[indx.length - 1];
        for (int j = 0; j < tokens.length; j++)
            tokens[j] = uuid.substring(indx[j], indx[j + 1]);
        StringBuffer sb = new StringBuffer();
        for (int j = 0, size = tokens.length; j < size; ++j) {
            sb.append(tokens[j]);
            if (j < (size - 1)) {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        char[] hexChars = new char[data.length * 2];
        for (int j = 0; j < data.length; j++) {
            // Masking with 0xff turns a negative byte into 0 to 255 so the nibble indexes stay
            // valid; byte -1 becomes 255 and yields "FF".
            int val = data[j] & 0xff;
            hexChars[j * 2] = HEX_DIGITS[val >> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[val & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Throws if start + len runs past src; len 0 gives an empty array.
     */
    public static byte[] copyRange(byte[] src, int start, int len) {
        byte[] dest = new byte[len];
        for (int j = start; j < start + len; j++)
            dest[j - start] = src[j];
        return dest;
    }

//  for beacon tracking
    public static String[] buildKey(byte[] payload, String address, int rssi) {
        byte version = payload.length > 0 ? payload[0] : 0;
        // leading block, the length byte after it, and the block that length byte describes
        int end = 0;
        if (version >= 0 && version + 1 < payload.length) {
            // Example: payload[0] = 2, payload[3] = 26 and length 62 give end = min(62, 2 + 1 + 1
            // + 26) = 30, so the first 30 bytes become 60 hex characters; a negative length byte
            // counts as zero.
            end = Math.min(payload.length, version + 1 + 1 + Math.max(0, (int) payload[version + 1]));
        }
        String uuid = BeaconPacket.toHex(copyRange(payload, 0, end));

        String newKey = uuid;
        // rssi -67 adds "43"; toUpperCase then also folds the lowercase hex and the address
        // letters, so the key is case-stable for one device and reading.
        newKey += Integer.toHexString(Math.abs(rssi));
        newKey += address.replace(":", "");
        newKey = newKey.toUpperCase();

        return new String[] {
            newKey,
            uuid
        };
    }
}
