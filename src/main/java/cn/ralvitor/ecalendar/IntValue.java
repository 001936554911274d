package cn.ralvitor.ecalendar;

/**
 * Mutable int holder, so a value can be changed through a shared reference.
 */
public class IntValue {
    public int value;

    public IntValue(int number) {
        this.value = number;
    }
}
