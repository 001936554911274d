package cn.ralvitor.ecalendar.tools.life.ad;

/**
 * Empty class that declares no members and holds no state.
 */
class AdPlaceholderB {

}
