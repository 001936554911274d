package cn.ralvitor.ecalendar.common;

/* package */ class Placeholder {
}
