package cn.ralvitor.ecalendar.common;

import android.content.Context;

import cn.ralvitor.ecalendar.common.libs.EcalendarLib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SecretFileUtil {

	/**
	 * Decodes each line with mode 1 and joins the results with "\r\n", including after the last
	 * line. For example, two lines become "A\r\nB\r\n". A missing file returns "". A failure
	 * partway returns the lines decoded so far. Only errors from close propagate.
	 */
	public static String readSecretFile(File sdcardFile,Context context)throws Exception{
		String temp = null;
		String temp2 = "";
		FileReader input = null;
		BufferedReader br = null;
		try {
			input = new FileReader(sdcardFile);
			br = new BufferedReader(input);
			try {
				while ((temp = br.readLine()) != null) {
					temp = EcalendarLib.getInstance().doTheSecrypt(context, temp, 1);
					temp2 += (temp+"\r\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
			if (input != null) {
				input.close();
			}
		}
		return temp2;
	}
	
	/**
	 * Writes the text exactly as given, replacing any existing content. All errors are swallowed.
	 */
	public static void writeSecretFile(String filePath,String strToFile,Context context){
		try {
			File sdcardFile =new File(filePath);
			if(!sdcardFile.exists()){
				sdcardFile.createNewFile();
			}
			FileWriter kuchunfs = new FileWriter(sdcardFile);	
			BufferedWriter bwkuchun = new BufferedWriter(kuchunfs);
			bwkuchun.write(strToFile);
			bwkuchun.close();
		} catch (Exception e) {
			e.printStackTrace();			
		}	
	}
	/*
	 * 将之前的wnl_olddate.txt、wnl_oldgroupdata.txt这两个文件的内容转换
	 */
	public static void migrateOldFiles(Context context){
		try {
			// A missing source file yields "", so an empty target file is still written.
			String strDate = readSecretFile(new File(AppConstants.backupDir+"wnl_olddate.txt"), context);
			String strGroupdate = readSecretFile(new File(AppConstants.backupDir+"wnl_oldgroupdata.txt"), context);

			writeSecretFile(AppConstants.backupDir+"wnl_olddate_doSecrypt.txt", strDate,context);
			writeSecretFile(AppConstants.backupDir+"wnl_oldgroupdata_doSecrypt.txt", strGroupdate,context);
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
}
