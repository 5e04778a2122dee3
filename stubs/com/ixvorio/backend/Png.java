/*
 * Images for the app's backend replacement (see Backend). Draws the small placeholder
 * pictures the backend serves for the house photos, avatars, banners and articles named in its data.
 */
package com.ixvorio.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A minimal PNG writer (8-bit RGB, no AWT): a picture coloured from its name, with a lighter frame and
 * a diagonal stripe, so different images look different.
 */
class Png {

    static byte[] draw(String name, int width, int height) {
        int hash = name.hashCode();
        int r = 80 + (hash & 0x7f), g = 80 + ((hash >> 7) & 0x7f), b = 80 + ((hash >> 14) & 0x7f);
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                boolean frame = x < 3 || y < 3 || x >= width - 3 || y >= height - 3;
                boolean stripe = Math.abs(x * height - y * width) < width * 4;
                int k = frame ? 60 : stripe ? 40 : 0;
                raw[i++] = (byte) Math.min(255, r + k);
                raw[i++] = (byte) Math.min(255, g + k);
                raw[i++] = (byte) Math.min(255, b + k);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0}); // depth 8, colour type RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(idat);
            z.write(raw);
            z.close();
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
