/*
 * Holds a text label with a level and either a numeric code or a color string, plus static helpers
 * that make random hex colors and empty label lists. Each constructor fills only one of code and
 * color, so the other stays null.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Label {

    public Integer code;
    public String color;
    public String text;

    public int level;

    /**
     * Calls randomColor once per slot, so a size of zero or less gives an empty list.
     */
    public static List<String> randomColors(int size) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(randomColor());
        }

        return list;
    }

    /**
     * Builds "#RRGGBB" from three random values in 0 to 255, each turned into upper-case hex and
     * padded to two digits; for example 10 gives "0A" rather than "A", so the result is always
     * seven characters.
     */
    public static String randomColor() {
        String red;
        String green;
        String blue;
        Random random = new Random();
        red = Integer.toHexString(random.nextInt(256)).toUpperCase();
        green = Integer.toHexString(random.nextInt(256)).toUpperCase();
        blue = Integer.toHexString(random.nextInt(256)).toUpperCase();
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        return "#" + red + green + blue;
    }

    public static List<Label> createLabelList() {
        return new ArrayList<Label>();
    }

    public static List<Label> createLabelBuffer() {
        return new ArrayList<Label>();
    }

    public Label(Integer code, String text, int level) {
        this.code = code;
        this.text = text;
        this.level = level;
    }

    public Label(String color, String text, int level) {
        this.color = color;
        this.text = text;
        this.level = level;
    }

}
