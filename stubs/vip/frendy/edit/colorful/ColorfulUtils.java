// Stand-in for the editing library's vip.frendy.edit.colorful.ColorfulUtils (not served by any registry).
package vip.frendy.edit.colorful;

public class ColorfulUtils {
    public enum Type {
        COLOR, ERASER
    }
}
