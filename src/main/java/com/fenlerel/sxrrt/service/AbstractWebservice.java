/*
 * Base for service classes: it posts form parameters to the base URL plus a method name and turns
 * the JSON reply into a result. The two TypeToken calls return either a Gson-converted object or
 * the raw JSONObject, so callers must check which they got; the upload call sends a file with JSON
 * metadata instead. The two ResponseModel calls fill code, timestamp and message and build data
 * through a String constructor or, field by field, through setMethod; they return null for a reply
 * that is not JSON-object shaped, which check turns into NetWorkConnectionException. setUrl swaps
 * the base URL for one instance.
 */
package com.fenlerel.sxrrt.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.exception.MethodNameNotFoundException;
import com.fenlerel.sxrrt.exception.NetWorkConnectionException;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.HttpConnection;
import com.fenlerel.sxrrt.utils.JsonUtil;
import com.fenlerel.sxrrt.utils.UploadUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:AbstractWebservice
 * @Description: 抽象服务类基类
 */
public abstract class AbstractWebservice implements ServerWebService {

	/**
	 * Null until setUrl is called; getUrl then falls back to SERVICE_URL.
	 */
	private String serviceUrl;

	/**
	 * Read once, when the service object is constructed.
	 */
	protected UserData userData = AppUserInfo.instance().getUserData();

	@Override
	public Object invoke(String invokeMethodName,
			TypeToken<?> transferReturnType, Map<String, String> paramsMap) {
		Object backObject = null;
		if (invokeMethodName == null) {
			throw new MethodNameNotFoundException();
		} else {
			System.out.println("invoke执行getUrl实现方法" + getUrl()+invokeMethodName);
			String msg = HttpConnection.sendHTTPPost(getUrl()+invokeMethodName, paramsMap);
			Log.d("test", "AbstractWebservice invoke service return msg  : "
					+ msg + " /n prams : " + msg);
			JSONObject jsonObject;
			try {
				// A blank reply, or one that neither starts with { nor ends with }, such as an
				// HTML error page, becomes a local JSONObject with code 3. A null reply throws
				// here inside the try, so the method returns null.
				if ("".equals(msg.trim()) || (!msg.startsWith("{")&&!msg.endsWith("}"))) {
					jsonObject = new JSONObject();
					jsonObject.put("code", 3);
					jsonObject.put("message", "网络链接异常!1");
					return jsonObject;
				}
				jsonObject = new JSONObject(msg);
				// getJSONArray throws when data is missing or not an array; the catch then leaves
				// the result null.
				JSONArray data = jsonObject.getJSONArray("data");
				if (transferReturnType != null) {
					// Gson converts the whole reply only for code 0 with a non-empty data array;
					// any other code comes back as the JSONObject so the caller can read code and
					// message.
					if(jsonObject.getInt("code")==0&&data!=null&&data.length()>0){
						backObject = JsonUtil.getGsonInstance().fromJson(msg,
								transferReturnType.getType());
					}else
						backObject = jsonObject;
				}else 
					backObject = jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return backObject;
	}
	
	/**
	 * Same flow as invoke, except that data need not be an array: any value other than an empty
	 * string counts as content.
	 */
	@Override
	public Object invokeData(String invokeMethodName,
			TypeToken<?> transferReturnType, Map<String, String> paramsMap) {
		Object backObject = null;
		if (invokeMethodName == null) {
			throw new MethodNameNotFoundException();
		} else {
			System.out.println("invoke执行getUrl实现方法" + getUrl()+invokeMethodName);
			String msg = HttpConnection.sendHTTPPost(getUrl()+invokeMethodName, paramsMap);
			Log.d("test", "service return msg  : "
					+ msg + " /n prams : " + msg);
			JSONObject jsonObject;
			try {
				if ("".equals(msg.trim()) || (!msg.startsWith("{")&&!msg.endsWith("}"))) {
					jsonObject = new JSONObject();
					jsonObject.put("code", 3);
					jsonObject.put("message", "网络链接异常!2");
					return jsonObject;
				}
				jsonObject = new JSONObject(msg);
				if (transferReturnType != null) {
					if(jsonObject.getInt("code")==0&&jsonObject.get("data")!=null&&!"".equals(jsonObject.get("data"))){
						backObject = JsonUtil.getGsonInstance().fromJson(msg,
								transferReturnType.getType());
					}else
						backObject = jsonObject;
				}else 
					backObject = jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return backObject;
	}

	protected String getUrl() {
		return this.serviceUrl == null ? SERVICE_URL : this.serviceUrl;
	}

	protected void setUrl(String url) {
		this.serviceUrl = url;
	}
	
	/**
	 * 图片上传
	 * @param requestURL
	 * @param paramsMap
	 * @param transferReturnType
	 * @param file
	 * @return
	 */
	public Object invoke(String requestURL, Map<String, String> paramsMap, TypeToken<?> transferReturnType,
			File file) {
		AppTools.currentNetWork();
		System.out.println("invoke执行getUrl实现方法" + getUrl()+requestURL);
		Object object = null;
		try {
			// Upload metadata: the attachment type from paramsMap, the current user's id, and the
			// file's name and length in bytes.
			JSONObject json = new JSONObject();
			json.put("action", "uploadImage");		// 方法名
			json.put("type", paramsMap.get("type"));	// 附件类型
			json.put("user_id", AppUserInfo.instance().getUserData().getId());		// 用户id
			json.put("filename", file.getName());		// 文件名称
			json.put("fileLength", file.length());		// 文件长度
			UploadUtils upload = new UploadUtils();
			// 参数：文件,文本内容
			String msg = upload.uploadImage(file, json);
			Log.d("test", "service return msg  : " + msg + " /n prams : " + msg);
			JSONObject jsonObject = new JSONObject(msg);
			// getString renders a numeric code as text, so 0 matches "0"; on success
			// transferReturnType must be non-null, or the resulting exception is caught and null
			// returned.
			if("0".equals(jsonObject.getString("code"))){
					object = JsonUtil.getGsonInstance().fromJson(msg, transferReturnType.getType());
			}else
				object = jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public <T> ResponseModel<T> invoke(String invokeMethodName, Map<String, String> paramsMap, Class<T> cla) throws Exception {
		AppTools.currentNetWork();
		if (invokeMethodName == null) {
			throw new MethodNameNotFoundException();
		} else {
			System.out.println("invoke执行getUrl实现方法" + getUrl()+invokeMethodName);
			
			
			String msg = HttpConnection.sendHTTPPost(getUrl()+invokeMethodName, paramsMap);
			System.out.println("invoke执行修改语句返回实现方法" + msg);
			System.out.println("paramsMap=" + paramsMap.get("comments"));
			// paramsMap must be non-null here; every call overwrites the shared
			// AppUserInfo.comments, with null when no comments entry was sent.
			AppUserInfo.comments = paramsMap.get("comments");
			ResponseModel<T> objectResponseModel = null;
			// Stricter than the TypeToken calls: the reply must both start with { and end with },
			// otherwise null is returned for check to report.
			if(msg!=null && !"".equals(msg.trim()) && msg.startsWith("{")&&msg.endsWith("}")){
				objectResponseModel = new ResponseModel<T>();
				JSONObject json = new JSONObject(msg);
				objectResponseModel.setCode(json.getInt("code"));
				// JSONObject.get throws for a missing key, so a reply without timestamp or message
				// ends in an exception from this method rather than skipping the setter.
				if(json.get("timestamp")!=null)
					objectResponseModel.setTimestamp(json.getString("timestamp"));
				if(json.get("message")!=null)
					objectResponseModel.setMessage(json.getString("message"));
				// Data is only set when a class is given and the data's text form is not blank;
				// otherwise the model is returned with data unset.
				if(cla!=null&&json.get("data")!=null&&!"".equals(json.getString("data").trim())){
					String className = cla.getName();
					if(className.equals(String.class.getName()) 
							|| className.equals(JSONObject.class.getName())
							|| className.equals(JSONArray.class.getName())
							|| className.equals(Integer.class.getName())
							|| className.equals(Double.class.getName())
							|| className.equals(Long.class.getName())
							|| className.equals(Float.class.getName())
							|| className.equals(Boolean.class.getName())
							|| className.equals(Short.class.getName())
							|| className.equals(Byte.class.getName()))
					{
						// These types are built from the data text by their String constructor:
						// data "42" with Integer gives Integer 42, and JSONObject parses its text.
						Constructor<T> constructor = cla.getConstructor(String.class);
						objectResponseModel.setData(constructor.newInstance(json.getString("data")));
					}else{
						// Any other class needs a no-argument constructor, and data must be a JSON
						// object whose entries are copied by setMethod as strings.
						T t = cla.newInstance();
						JSONObject jSONObject = json.getJSONObject("data");
				        Iterator<String> iterator = jSONObject.keys();
				        while (iterator.hasNext()) {
				            String key = (String) iterator.next();
				            setMethod(t, key, jSONObject.getString(key));
				        }
				        objectResponseModel.setData(t);
					}
				}
			}
			return objectResponseModel;
		}
	}
	
	/**
	 * The ResponseModel forms of invoke return null when there is no usable reply: service
	 * implementations pass their result through here, so that the managers report a network error.
	 */
	protected static <T> ResponseModel<T> check(ResponseModel<T> model) {
		if (model == null)
			throw new NetWorkConnectionException("网络链接异常");
		return model;
	}

	private SharedPreferences getSharedPreferences(String name, int mode) {
		return null;
	}

	@Override
	public <T> ResponseModel<List<T>> invoke(String invokeMethodName, Map<String, String> paramsMap, List<T> list, Class<T> cla) throws Exception {
		AppTools.currentNetWork();
		if (invokeMethodName == null) {
			throw new MethodNameNotFoundException();
		} else {
			String msg = HttpConnection.sendHTTPPost(getUrl()+invokeMethodName, paramsMap);
			System.out.println("invoke执行getUrl实现方法" + getUrl()+invokeMethodName);
			ResponseModel<List<T>> objectResponseModel = null;
			if(msg!=null && !"".equals(msg.trim()) && msg.startsWith("{")&&msg.endsWith("}")){
				objectResponseModel = new ResponseModel<List<T>>();
				JSONObject json = new JSONObject(msg);
				objectResponseModel.setCode(json.getInt("code"));
				if(json.get("timestamp")!=null)
					objectResponseModel.setTimestamp(json.getString("timestamp"));
				if(json.get("message")!=null)
					objectResponseModel.setMessage(json.getString("message"));
				// Elements are appended to the caller's list, which is then stored as the data, so
				// existing entries stay; with a null list data is left unset. Data must be a JSON
				// array: ["a","b"] with String adds a and b.
				if(json.get("data")!=null&&list!=null&&json.get("data")!=null&&!"".equals(json.getString("data").trim())){
					String className = cla.getName();
					JSONArray ja = json.getJSONArray("data");
					if(className.equals(Integer.class.getName())
							|| className.equals(Double.class.getName())
							|| className.equals(Long.class.getName())
							|| className.equals(Float.class.getName())
							|| className.equals(Boolean.class.getName())
							|| className.equals(Short.class.getName())
							|| className.equals(Byte.class.getName())
							|| className.equals(String.class.getName())
							|| className.equals(JSONObject.class.getName())
							|| className.equals(JSONArray.class.getName())){
						Constructor<T> constructor = cla.getConstructor(String.class);
						for(int i = 0; i<ja.length();i++)
							list.add(constructor.newInstance(ja.getString(i)));
					}else{
						for(int i = 0; i < ja.length(); i++){
							T t = cla.newInstance();
							JSONObject jSONObject = ja.getJSONObject(i);
					        Iterator<String> iterator = jSONObject.keys();
					        while (iterator.hasNext()) {
					            String key = (String) iterator.next();
					            setMethod(t, key, jSONObject.getString(key));
					        }
					        list.add(t);
						}
					}
					objectResponseModel.setData(list);
				}
			}
			return objectResponseModel;
		}
	}
	
	/**
	 * Copies one reply entry onto a bean: the key is matched case-insensitively against fields
	 * declared on the object's own class, then against public methods named set plus the key, and
	 * the text is converted to the field's type. Key AGE, value "18" and an int field age call
	 * setAge(18). Blank values and keys with no matching field or setter are ignored; text that
	 * does not parse as the number type throws, and the exception propagates.
	 */
	private void setMethod(Object object, String methodName, String value) throws Exception{
		if(value==null||value.trim().equals("")){
        	return;
        }
        Field[] properties = object.getClass().getDeclaredFields();     
        for (Field property : properties) {
        	if(property.getName().equalsIgnoreCase(methodName)){
        		String type = property.getType().getName();
                Method[] methods = object.getClass().getMethods();
                for (Method method : methods) {
                	if(method.getName().equalsIgnoreCase("SET"+methodName)){
                		// Boolean.valueOf yields false for any text other than true in any case;
                		// field types not listed here receive the raw string.
                		if(type.equals(int.class.getName())||type.equals(Integer.class.getName())){
                			method.invoke(object,Integer.valueOf(value));
                		}else if(type.equals(double.class.getName())||type.equals(Double.class.getName())){
                			method.invoke(object,Double.valueOf(value));
                		}else if(type.equals(long.class.getName())||type.equals(Long.class.getName())){
                			method.invoke(object,Long.valueOf(value));
                		}else if(type.equals(float.class.getName())||type.equals(Float.class.getName())){
                			method.invoke(object,Float.valueOf(value));
                		}else if(type.equals(boolean.class.getName())||type.equals(Boolean.class.getName())){
                			method.invoke(object,Boolean.valueOf(value));
                		}else if(type.equals(short.class.getName())||type.equals(Short.class.getName())){
                			method.invoke(object,Short.valueOf(value));
                		}else if(type.equals(byte.class.getName())||type.equals(Byte.class.getName())){
                			method.invoke(object,Byte.valueOf(value));
                		}
                		else
                			method.invoke(object,value);
                		break;
                	}   
                }
                break;
        	}
        }
	}
}
