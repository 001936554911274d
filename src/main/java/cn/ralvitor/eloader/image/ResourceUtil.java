package cn.ralvitor.eloader.image;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {
	/**
	 * Only works when the R class lives in the package given by getPackageName(). Returns 0 if the
	 * class or field is not found.
	 */
	public static int getResourceId(Context context,String type,String key){
		int res = 0;
		try{
			Class<?> rid = Class.forName(
					context.getPackageName()+".R$"+type);
			Field field=rid.getField(key);
			// The field is static, so the argument to get is ignored.
			Object object=field.get(field.getName());
			res = Integer.parseInt(object.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
