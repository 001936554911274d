package cn.ralvitor.ecalendar.model;

public class UserInfo2 {
}
