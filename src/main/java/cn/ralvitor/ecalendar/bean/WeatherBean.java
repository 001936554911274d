/*
 * Calendar event carrying one day's weather: city, conditions, high and low temperature strings,
 * and image attachments split into day and night media and thumbnails. parseWeather fills these
 * from a stored JSON string. toDataJson writes them back, flattening the four attachment lists
 * into one medias array whose type and action values let parseWeather split them again.
 * setShortTitle derives the event's note from free text.
 */
package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBean extends CalendarEvent {

	/**
	 * Default kind is line type 8 with sub-category 8002, the same as passing false below.
	 */
	public WeatherBean() {
		this.lineType = 8;
		this.subCatId = 8002;
	}
	
	/**
	 * isDirect true selects line type 1 and sub-category 0 instead.
	 */
	public WeatherBean(boolean isDirect){
		if (isDirect) {
			this.lineType = 1;
			this.subCatId = 0;
		}else {
			this.lineType = 8;
			this.subCatId = 8002;
		}
	}

	public String city = "";
	public String weather = "";
	public String tempHigh = "";
	public String tempLow = "";
	/**
	 * tempUnit, tempUnitName, tempRange and tempSummary are neither read nor written by the JSON
	 * methods.
	 */
	public String tempUnit = "";
	public String tempUnitName = "";
	public String tempRange = "";
	public String tempSummary = "";

	public boolean showWeather = true;
	public boolean showCity = false;
	/**
	 * Unlike the other lists, this starts null and is created by parseWeather only when there is
	 * at least one media entry, so readers must null-check it.
	 */
	public ArrayList<Attachment> dayMedias = null;
	public ArrayList<Attachment> nightMedias = new ArrayList<Attachment>();
	public ArrayList<Attachment> dayThumbs = new ArrayList<Attachment>();
	public ArrayList<Attachment> nightThumbs = new ArrayList<Attachment>();
	/**
	 * Not filled by parseWeather and not written by toDataJson.
	 */
	public ArrayList<CheckState> alertList = new ArrayList<CheckState>();
	
	/**
	 * Text longer than 30 characters is cut to its first 30 plus "...", so a 45-character text
	 * becomes 33 characters. Null or empty text gives an empty note, and the method returns the
	 * note it set.
	 */
	public String setShortTitle(String text) {
		if (text == null || "".equals(text))
			this.note = "";
		else if (text.length() > 30)
			this.note = text.substring(0, 30) + "...";
		else
			this.note = text;
		return note;
	}
	
	public void parseWeather(String WJson) {

		// A null or empty string leaves every field as it was.
		if (WJson != null && !WJson.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(WJson);
				// Missing keys give empty strings; the stored temperature keys are temph and
				// templ.
				city = jsonObject.has("city")?jsonObject.getString("city"):"";
				weather = jsonObject.has("weather")?jsonObject.getString("weather"):"";
				tempHigh = jsonObject.has("temph")?jsonObject.getString("temph"):"";
				tempLow = jsonObject.has("templ")?jsonObject.getString("templ"):"";
				
				JSONArray mediaArr = null;
				
				// getJSONArray throws if medias is not an array, which ends the parse after the
				// four strings above have already been set.
				if(jsonObject.has("medias")){
					mediaArr = jsonObject.getJSONArray("medias");
				}
				
				// A non-empty image value is appended as one more entry with type 1 and an empty
				// action, so it lands in dayMedias after any listed media.
				if(jsonObject.has("image")&&!"".equals(jsonObject.getString("image")))
				{
					if(mediaArr == null){
						mediaArr = new JSONArray();
					}
					
					JSONObject object = new JSONObject();
					object.put("path", jsonObject.getString("image"));
					object.put("text", "");
					object.put("size", "");
					object.put("media_id", "");
					object.put("type", "1");
					object.put("action", "");
					mediaArr.put(object);
					
				}
				// These lists are emptied before refilling. dayMedias is handled in the branch
				// below because it may still be null.
				if (nightMedias != null) {
					nightMedias.clear();
				}
				if (dayThumbs != null) {
					dayThumbs.clear();
				}
				if (nightThumbs != null) {
					nightThumbs.clear();
				}
				if (mediaArr != null && mediaArr.length() > 0) {

					if (dayMedias == null) {
						dayMedias = new ArrayList<Attachment>();
					} else {
						dayMedias.clear();
					}
					int size = mediaArr.length();
					Attachment attachment;
					// Each entry is parsed in its own try, so a bad entry is skipped without
					// losing the rest.
					for (int i = 0; i < size; i++) {
						try {
							attachment = new Attachment();
							JSONObject obj = mediaArr.getJSONObject(i);
							if (obj.has("action")) {
								attachment.action = obj.getString("action");

							}
							if (obj.has("path")) {
								attachment.filePath = obj.getString("path");
							}
							if (obj.has("name")) {
								attachment.fileName = obj.getString("name");
							}
							if (obj.has("size")) {
								attachment.fileSize = obj.getString("size");
							}
							if (obj.has("media_id")) {
								attachment.mediaId = obj.getString("media_id");
							}
							// Only entries with a type are kept: type 1 goes to the media lists
							// and type 2 to the thumbnail lists. Action "D" selects the night list
							// over the day list, and other types are dropped.
							if (obj.has("type")) {
								attachment.fileType = obj.getInt("type");
								if(attachment.fileType == 1){
									if("D".equals(attachment.action)){
										nightMedias.add(attachment);
									}else{
										dayMedias.add(attachment);
									}
								}else if(attachment.fileType == 2){
									if("D".equals(attachment.action)){
										nightThumbs.add(attachment);
									}else{
										dayThumbs.add(attachment);
									}
								}
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {

					// With no entries, dayMedias is cleared if it exists but is not created.
					if (dayMedias != null) {
						dayMedias.clear();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String toDataJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("city", city);
			object.put("weather", weather);
			object.put("temph", tempHigh);
			object.put("templ", tempLow);

			// Entries are written as day media, night media, day thumbs, then night thumbs. Each
			// keeps its type and action, so parseWeather sorts it back into the same list. Null
			// attachment fields are dropped by put.
			JSONArray array = new JSONArray();
            if (dayMedias != null) {
            	for (Attachment attachment : dayMedias) {
            		JSONObject obj = new JSONObject();
            		obj.put("path", attachment.filePath);
            		obj.put("name", attachment.fileName);
            		obj.put("size", attachment.fileSize);
            		obj.put("media_id", attachment.mediaId);
            		obj.put("type", attachment.fileType);
            		obj.put("action", attachment.action);
            		array.put(obj);
            	}
            }
            if (nightMedias != null) {
            	for (Attachment attachment : nightMedias) {
            		JSONObject obj = new JSONObject();
            		obj.put("path", attachment.filePath);
            		obj.put("name", attachment.fileName);
            		obj.put("size", attachment.fileSize);
            		obj.put("media_id", attachment.mediaId);
            		obj.put("type", attachment.fileType);
            		obj.put("action", attachment.action);
            		array.put(obj);
            	}
            
            }
            if (dayThumbs != null) {
            	for (Attachment attachment : dayThumbs) {
            		JSONObject obj = new JSONObject();
            		obj.put("path", attachment.filePath);
            		obj.put("name", attachment.fileName);
            		obj.put("size", attachment.fileSize);
            		obj.put("media_id", attachment.mediaId);
            		obj.put("type", attachment.fileType);
            		obj.put("action", attachment.action);
            		array.put(obj);
            	}
            	
            }
            if (nightThumbs != null) {
            	for (Attachment attachment : nightThumbs) {
            		JSONObject obj = new JSONObject();
            		obj.put("path", attachment.filePath);
            		obj.put("name", attachment.fileName);
            		obj.put("size", attachment.fileSize);
            		obj.put("media_id", attachment.mediaId);
            		obj.put("type", attachment.fileType);
            		obj.put("action", attachment.action);
            		array.put(obj);
            	}	
            }
            object.put("medias", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

}
