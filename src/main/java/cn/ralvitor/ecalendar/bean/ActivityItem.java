package cn.ralvitor.ecalendar.bean;

public class ActivityItem extends BaseBean {
	public String name = "";
	public String type = "";
	public String entryId = "";
	public String catId = "";
	public long txTime = 0;
	public String action = "";
	public String actTime = "";
	public String content = "";
	public String uuid = "";
	public String extend = "";
	public int formatVersionCode = 38;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type=");
		sb.append(type);
		sb.append("\nid=");
		sb.append(entryId);
		sb.append("\ncatid=");
		sb.append(catId);
		sb.append("\ntx=");
		sb.append(txTime);
		sb.append("\nact=");
		sb.append(action);
		sb.append("\nactTime=");
		sb.append(actTime);
		sb.append("\ncontent=");
		sb.append(content);
		sb.append("\nextend=");
		sb.append(extend);
		sb.append("\nuuid=");
		sb.append(uuid);
		sb.append("\nformatVersionCode=");
		sb.append(formatVersionCode);
		sb.append("\n------------------");
		return sb.toString();
	}
}
