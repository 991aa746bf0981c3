package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: the pictures of its captchas, as "data:image/png;base64,..." URLs.
 */
class Pictures {

    /** The slider puzzle's picture and piece sizes, as the app's SlideVerifyDialog expects. */
    static final int WIDTH = 460;
    static final int HEIGHT = 211;
    static final int BLOCK = 75;

    /** Segments a..g of each digit, as in a seven-segment display. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
            "abcdefg", "abcdfg"};

    /** A picture code showing the digits. */
    static String digits(String digits) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            int x = 10 + i * 22;
            String on = SEGMENTS[digits.charAt(i) - '0'];
            if (on.indexOf('a') >= 0) g.fillRect(x, 5, 14, 3);
            if (on.indexOf('b') >= 0) g.fillRect(x + 12, 5, 3, 15);
            if (on.indexOf('c') >= 0) g.fillRect(x + 12, 20, 3, 15);
            if (on.indexOf('d') >= 0) g.fillRect(x, 32, 14, 3);
            if (on.indexOf('e') >= 0) g.fillRect(x, 20, 3, 15);
            if (on.indexOf('f') >= 0) g.fillRect(x, 5, 3, 15);
            if (on.indexOf('g') >= 0) g.fillRect(x, 18, 14, 3);
        }
        g.dispose();
        return png(image);
    }

    /** A slider puzzle whose hole is at (x, y): the picture ("image") and the piece ("blockImage"). */
    static Map<String, Object> puzzle(int x, int y, Random random) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.fillRect(random.nextInt(WIDTH), random.nextInt(HEIGHT), 40 + random.nextInt(160), 30 + random.nextInt(100));
        }
        BufferedImage block = new BufferedImage(BLOCK, BLOCK, BufferedImage.TYPE_INT_RGB);
        block.getGraphics().drawImage(image.getSubimage(x, y, BLOCK, BLOCK), 0, 0, null);
        g.setColor(new Color(0, 0, 0, 140));
        g.fillRect(x, y, BLOCK, BLOCK);
        g.dispose();
        Map<String, Object> puzzle = new LinkedHashMap<>();
        puzzle.put("image", png(image));
        puzzle.put("blockImage", png(block));
        return puzzle;
    }

    private static String png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
