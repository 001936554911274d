package cn.ralvitor.ecalendar.model;

public class ShareInfo2 {
}
