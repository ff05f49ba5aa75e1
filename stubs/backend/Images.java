/*
 * Part of the backend stand-in for the app's server (the real server can't be had): draws the math
 * captcha and the plain placeholder pictures it serves. No fonts are used: digits and symbols are
 * drawn as seven-segment-like rectangles, so it works headless anywhere.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class Images {
    private static final String[] DIGITS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
    private static final int W = 18, H = 34, T = 4, CELL = 26;

    private Images() {
    }

    /** A question like "3+4=?" and its answer. */
    static String[] question(Random rnd) {
        int a = 1 + rnd.nextInt(9), b = 1 + rnd.nextInt(9);
        if (rnd.nextBoolean()) return new String[]{a + "+" + b + "=?", String.valueOf(a + b)};
        int hi = Math.max(a, b), lo = Math.min(a, b);
        return new String[]{hi + "-" + lo + "=?", String.valueOf(hi - lo)};
    }

    /** The question drawn as a PNG with a little noise. */
    static byte[] captcha(String text, Random rnd) {
        BufferedImage img = new BufferedImage(12 + text.length() * CELL, 52, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F5FA));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(150 + rnd.nextInt(90), 150 + rnd.nextInt(90), 150 + rnd.nextInt(90)));
            g.fillRect(rnd.nextInt(img.getWidth()), rnd.nextInt(img.getHeight()), 2, 2);
        }
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(20 + rnd.nextInt(100), 40 + rnd.nextInt(80), 90 + rnd.nextInt(120)));
            glyph(g, text.charAt(i), 8 + i * CELL, 7 + rnd.nextInt(5));
        }
        g.dispose();
        return png(img);
    }

    private static void glyph(Graphics2D g, char c, int x, int y) {
        int m = y + H / 2 - T / 2;
        if (c >= '0' && c <= '9') {
            for (char s : DIGITS[c - '0'].toCharArray()) segment(g, s, x, y);
        } else if (c == '+') {
            g.fillRect(x, m, W, T);
            g.fillRect(x + W / 2 - T / 2, y + H / 4, T, H / 2);
        } else if (c == '-') {
            g.fillRect(x, m, W, T);
        } else if (c == '=') {
            g.fillRect(x, m - T - 2, W, T);
            g.fillRect(x, m + T + 2, W, T);
        } else if (c == '?') {
            segment(g, 'a', x, y);
            segment(g, 'b', x, y);
            g.fillRect(x + W / 2 - T / 2, m, W / 2 + T / 2, T);
            g.fillRect(x + W / 2 - T / 2, m, T, H / 4);
            g.fillRect(x + W / 2 - T / 2, y + H - T, T, T);
        }
    }

    private static void segment(Graphics2D g, char s, int x, int y) {
        switch (s) {
            case 'a': g.fillRect(x, y, W, T); break;
            case 'b': g.fillRect(x + W - T, y, T, H / 2); break;
            case 'c': g.fillRect(x + W - T, y + H / 2, T, H / 2); break;
            case 'd': g.fillRect(x, y + H - T, W, T); break;
            case 'e': g.fillRect(x, y + H / 2, T, H / 2); break;
            case 'f': g.fillRect(x, y, T, H / 2); break;
            default: g.fillRect(x, y + H / 2 - T / 2, W, T); break;
        }
    }

    /** A one-colour placeholder picture; the colour follows the name. */
    static byte[] solid(String name, int w, int h) {
        BufferedImage img = new BufferedImage(Math.max(1, Math.min(w, 2000)), Math.max(1, Math.min(h, 2000)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(120 + (hash & 0x5F), 120 + ((hash >> 8) & 0x5F), 120 + ((hash >> 16) & 0x5F)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
