/*
 * Starts unzipping on a ZipFileThread and turns the status messages that arrive at zipHandler into
 * messages for a handler the caller supplies, each tagged with the soft id. In database mode a
 * success sends what 9. In image mode each success moves a counter toward filenum: progress (what
 * 7) is sent until the counter reaches filenum, then completion (what 0). Static helpers read a
 * whole file into memory, cut a byte range out as a zip file, and delete a file together with a
 * companion directory.
 */
package com.jalvonex.arena.unzip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.jalvonex.arena.R;
import com.jalvonex.arena.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnzipManager {
	protected static final String TAG = "UnzipManager";
	private int filenum;
	private int tempnum;
	private int type; 
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so UnzipManager must
	 * be built on a thread that has one, usually the main thread.
	 */
	private Handler zipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message unzipmsg;
			Message prozipmsg;
			Bundle uzipBundle;
			Bundle pzipBundle;
			 // A message without OPTION_STATUS reads as 0 and is logged as the null-input case.
			 int status = msg.getData().getInt("OPTION_STATUS");
			    switch(status) {
			      case 0: 
			    	  LogUtil.e(TAG,context.getString(R.string.nullinputzipfile));
			    	  break;
			      case 1: 
			    	  LogUtil.e(TAG,context.getString(R.string.notexistzipfile));
			    	  break;
			      case 2: 
			    	  LogUtil.e(TAG,context.getString(R.string.existunzipfile));
			    	  break;
			      case 4: 
			    	  LogUtil.e(TAG,context.getString(R.string.existzipfile));
			    	  break;
			      case 5:         
			    	  LogUtil.e(TAG,context.getString(R.string.optionFail));
			    	  break;
			      // Status 3 and any value not listed above count as success.
			      default:
			    	  LogUtil.e(TAG,context.getString(R.string.optionSuccess));
			    	  // Any type other than DATABASE, not only IMG_ZIP, takes the image branch.
			    	  if(type == DATABASE){  	//解压数据库
			    		  unzipmsg = downhandler.obtainMessage(); 
			    		  unzipmsg.what = 9;
			    		  uzipBundle = new Bundle();
			    		  uzipBundle.putString("soft_id", softId);
			    		  unzipmsg.setData(uzipBundle);
			    		  downhandler.sendMessage(unzipmsg);
			    	  }else{					//解压图片文件
			    		  // Example with filenum 3: the first two successes send progress 1/3 and
			    		  // 2/3, and the third sends completion. A filenum of 0 or less completes
			    		  // on the first success.
			    		  tempnum++;
			    		  if(filenum<=tempnum){
			    			  unzipmsg = downhandler.obtainMessage(); 
			    			  unzipmsg.what = 0;
			    			  uzipBundle = new Bundle();
			    			  uzipBundle.putString("soft_id", softId);
			    			  unzipmsg.setData(uzipBundle);
			    			  downhandler.sendMessage(unzipmsg);
			    		  }else{
			    			  //更新progress
			    			  prozipmsg = downhandler.obtainMessage(); 
			    			  prozipmsg.what = 7;
			    			  pzipBundle = new Bundle();
			    			  pzipBundle.putString("soft_id", softId);
			    			  pzipBundle.putInt("progress", tempnum);
			    			  pzipBundle.putInt("all", filenum);
			    			  prozipmsg.setData(pzipBundle);
			    			  downhandler.sendMessage(prozipmsg);
			    			  // This sleep blocks the handler's thread, usually the UI thread, for
			    			  // 100 ms on each progress step.
			    			  SystemClock.sleep(100);
			    		  }
			    	  }
			    }
		}
	};
   	private Context context;
	private static final int DATABASE = 1;//解压数据库
	private static final int IMG_ZIP = 2;//解压图片
	private String softId;
	private Handler downhandler;
	public UnzipManager(Context context,String softid,int filenum,Handler downhandler,int type){
		this.context = context;
		this.filenum = filenum;
		this.downhandler= downhandler;
		this.type = type;
		softId=softid;
	}

/**  
 * 解压文件  
 *   
 * @param inputfile 需要解压的文件  
 * @param handlepath 解压的目的路径 
 */ 
	public void unzipFile(File inputfile,String handlepath)
	{  
		// Each call starts a new thread that shares zipHandler and the counter, so results for
		// several archives add up toward filenum.
		ZipFileThread zft=new ZipFileThread();
		zft.setFile(inputfile);
		File zipout = new File(handlepath);
		zft.setHandlePath(handlepath);
		zft.setHandler(zipHandler);
		zft.setZip(false);
		// Returns at once; the outcome arrives later through zipHandler.
		zft.start();
		return ;
	}
	
	
	/**
	 * 截取数据库文件
	 * @param filePath
	 * @return
	 */
	public static boolean sql(String filePath,String desFilePath){
		// The file's last 4 bytes hold an offset b. The bytes from b up to that trailer become
		// sql.zip. Example: in a 100-byte file with b = 60, the 36 bytes at indexes 60 to 95 are
		// written.
		byte[] allByte = getBytes(filePath);//文件总字节数组
		if (allByte == null || allByte.length < 4) {
			return false;
		}
		byte[] head = new byte[4];
		System.arraycopy(allByte, allByte.length-4, head, 0, 4);
		int b = ByteUtil.bytesToInt(head, 0);
		// Keeps the copied length from going negative and the copy within the array.
		if (b < 0 || b > allByte.length - 4) {
			return false;
		}
		byte[] db = new byte[allByte.length-b-4];
		System.arraycopy(allByte, b, db, 0, allByte.length-b-4);
		File fl = getFile(db,desFilePath, "sql.zip");//获取数据库文件
		return fl.exists();
	}
	/**
	 * 截取图片文件
	 * @param filePath
	 * @return
	 */
	public static boolean image(String filePath,String desFilePath,int begin,int end,String zipname){
		// begin is inclusive and end is exclusive. Example: begin 10 and end 30 write 20 bytes as
		// zipname.zip.
		byte[] allByte = getBytes(filePath);
		if (allByte == null || begin < 0 || end < begin || end > allByte.length) {
			return false;
		}
		byte[] db = new byte[end-begin];
		Log.i("aaaa", begin+"----"+end);
		System.arraycopy(allByte, begin, db, 0, end-begin);
		File fl = getFile(db, desFilePath, zipname+".zip");
		return fl.exists();
	}
	/**
	 * 得到byte数组
	 */
	public static byte[] getBytes(String filePath){  
        // Loads the whole file into memory. Returns null when the file is missing or cannot be
        // read, and callers check for that.
        byte[] buffer = null;  
        try {  
            File file = new File(filePath);  
            FileInputStream fis = new FileInputStream(file);  
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);  
            byte[] b = new byte[1024];  
            int n;  
            while ((n = fis.read(b)) != -1)  
            {  
                bos.write(b, 0, n);  
            }  
            fis.close();  
            bos.close();  
            buffer = bos.toByteArray();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return buffer;  
    }
	
	/**
	 * Creates missing directories, then writes bfile in full. Errors are printed, not thrown.
	 */
	public static File getFile(byte[] bfile, String filePath,String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if(!dir.exists()){//判断文件目录是否存在
               dir.mkdirs();
            }
            file = new File(filePath+"//"+fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The File is built whether or not the write succeeded, so callers test exists().
        return new File(filePath, fileName);
    }
	/**
	 * 删除文件
	 * @param delpath
	 * @throws Exception
	 */
	public static void deletefile(String delpath) throws Exception {  
        // Deletes the file if present, then removes a directory named delpath followed by "xx".
        File file = new File(delpath);
        if (file.exists()) {
        	file.delete();
        }     
        deleteDirectory(new File(delpath+"xx"));
    }
	/**
	 * 删除文件夹
	 * @param directory
	 */
	public static void deleteDirectory(File directory) {
		try {    
			// This throw is caught below, so a missing directory only prints a stack trace.
			if(!directory.exists()||!directory.isDirectory()){
		    	throw new RuntimeException("Not a directory!");
		    }
		        String[] children = directory.list();    
		        //递归删除目录中的子目录下    
		        for(int i=0;i<children.length;i++){
		        	File fl = new File(directory.getAbsolutePath()+"/"+children[i]);
		          if(!fl.exists()){
		        	  throw new RuntimeException("File not exist!");
		          }else if(fl.isFile()){
		        	  fl.delete();
		          }else if(fl.isDirectory()){
		        	  deleteDirectory(fl);
		          }
		        }    
		        directory.delete();    
		        } catch(Exception e) {    
		        	e.printStackTrace();
		        }    
	}
}
