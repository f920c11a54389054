// Stand-in for the app's backend: placeholder media files generated on the fly for GET /files/NAME.
package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

/**
 * Makes a small valid file for a name, chosen by its extension. Images are a solid colour derived
 * from the name, so different links look different; a "_WxH" before the extension sets the size
 * (e.g. "lunch_540x960.png"), otherwise images are 200x200.
 */
public final class Placeholders {

    private Placeholders() {
    }

    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[A-Za-z0-9]+$");

    /** Lower-case extension without the dot ("" if none). */
    public static String ext(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** Content type for a file name. A name without extension counts as PNG. */
    public static String contentType(String name) {
        switch (ext(name)) {
            case "":
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            case "txt": return "text/plain; charset=UTF-8";
            case "html":
            case "htm": return "text/html; charset=UTF-8";
            case "json": return "application/json; charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    /** The placeholder bytes for a name. */
    public static byte[] make(String name) throws IOException {
        String e = ext(name);
        int w = 200;
        int h = 200;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        int rgb = colour(name);
        switch (e) {
            case "":
            case "png": return png(w, h, rgb);
            case "jpg":
            case "jpeg": return imageIo(w, h, rgb, "jpg");
            case "gif": return imageIo(w, h, rgb, "gif");
            case "pdf": return pdf(name);
            case "mp4": return mp4();
            case "mp3": return mp3();
            case "amr": return amr();
            case "wav": return wav();
            case "txt":
            case "json": return ("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8);
            case "html":
            case "htm": return ("<html><body><p>placeholder " + name + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            default: return ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A mid-saturation colour from the name's hash (0xRRGGBB). */
    static int colour(String name) {
        int hsh = name.hashCode();
        float hue = ((hsh >>> 8) % 360) / 360f;
        return java.awt.Color.HSBtoRGB(hue, 0.45f, 0.85f) & 0xFFFFFF;
    }

    // ------------------------------------------------------------------ PNG (by hand)

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte r = (byte) (rgb >> 16);
        byte g = (byte) (rgb >> 8);
        byte b = (byte) rgb;
        byte[] raw = new byte[h * (1 + 3 * w)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        d.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream di = new DataOutputStream(ihdr);
        di.writeInt(w);
        di.writeInt(h);
        di.writeByte(8);  // bit depth
        di.writeByte(2);  // colour type: RGB
        di.writeByte(0);  // compression
        di.writeByte(0);  // filter
        di.writeByte(0);  // interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ JPEG / GIF (javax.imageio)

    static byte[] imageIo(int w, int h, int rgb, String format) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        java.util.Arrays.fill(row, rgb);
        for (int y = 0; y < h; y++) {
            img.setRGB(0, y, w, 1, row, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) {
            throw new IOException("no ImageIO writer for " + format);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ PDF (by hand)

    static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String content = "BT /F1 18 Tf 72 720 Td (Placeholder " + text + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R "
                    + "/Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length(); // ASCII only, so chars == bytes
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append('\n');
        sb.append("0000000000 65535 f \n");
        for (int o : off) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\n");
        sb.append("startxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ audio / video payloads

    /** An ISO-BMFF "ftyp" box followed by a "free" box: recognisable as MP4, no playable track. */
    static byte[] mp4() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(24);
        d.writeBytes("ftyp");
        d.writeBytes("isom");
        d.writeInt(512);
        d.writeBytes("isom");
        d.writeBytes("mp41");
        d.writeInt(8 + 1000);
        d.writeBytes("free");
        d.write(new byte[1000]);
        return out.toByteArray();
    }

    /** Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    static byte[] mp3() {
        int frame = 417;
        byte[] b = new byte[frame * 10];
        for (int i = 0; i < 10; i++) {
            int o = i * frame;
            b[o] = (byte) 0xFF;
            b[o + 1] = (byte) 0xFB;
            b[o + 2] = (byte) 0x90;
            b[o + 3] = (byte) 0x64;
        }
        return b;
    }

    /** AMR-NB magic followed by 50 NO_DATA frames (one second). */
    static byte[] amr() {
        byte[] magic = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[magic.length + 50];
        System.arraycopy(magic, 0, b, 0, magic.length);
        for (int i = magic.length; i < b.length; i++) {
            b[i] = 0x7C;
        }
        return b;
    }

    /** 0.25 s of 8 kHz mono 16-bit silence. */
    static byte[] wav() throws IOException {
        int samples = 2000;
        int dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeBytes("RIFF");
        d.writeInt(Integer.reverseBytes(36 + dataLen));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(8000));
        d.writeInt(Integer.reverseBytes(16000));
        d.writeShort(Short.reverseBytes((short) 2));
        d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(dataLen));
        d.write(new byte[dataLen]);
        return out.toByteArray();
    }
}
