package cn.ralvitor.ecalendar.tools.record;

/**
 * 记事本分组变化的事件：type 1 新建，2 删除，3 修改；catId 为分组 id，name 为分组名。
 */
public class RecordEvent {
	public int catId;
	public int type;
	public String name;

	public RecordEvent(int catId, int type, String name) {
		this.catId = catId;
		this.type = type;
		this.name = name;
	}
}
