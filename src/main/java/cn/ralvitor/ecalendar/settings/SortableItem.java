package cn.ralvitor.ecalendar.settings;

public class SortableItem implements Comparable {
    public String name = "";
    public String label = "";
    public String summary = "";
    public int type = 0;

    @Override
    public int compareTo(Object other) {
        return compareItems((SortableItem) other);
    }

    // Items of type 6 sort before all others; within a group, by name ignoring case.
    public int compareItems(SortableItem item) {
        int result;
        // If exactly one side is type 6, that side comes first. For example, a type 6 "b" sorts
        // before a type 1 "a".
        if (type == 6 || item.type == 6) {
            if (type == 6 && item.type == 6) {
                result = name.toLowerCase().compareTo(item.name.toLowerCase());
            } else if (type == 6) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            if (name == null) {
                throw new IllegalArgumentException();
            } else {
                result = name.toLowerCase().compareTo(item.name.toLowerCase());
            }
        }
        return result;
    }
}
