package cn.ralvitor.ecalendar.tools.astro;

/**
 * Declares no members or behaviour.
 */
class Placeholder {
}
