package cn.ralvitor.ecalendar.tools.life.ad;

/**
 * Empty class: it has no fields, methods or explicit constructor.
 */
class AdPlaceholder {

}
