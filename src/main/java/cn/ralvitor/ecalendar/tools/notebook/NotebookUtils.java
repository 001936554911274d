package cn.ralvitor.ecalendar.tools.notebook;

/**
 * The notebook's helpers under the name most callers use; they all live in DateUtils.
 */
public class NotebookUtils extends DateUtils {
}
