package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Declares no members.
 */
class NoteBookPlaceholder {
}
