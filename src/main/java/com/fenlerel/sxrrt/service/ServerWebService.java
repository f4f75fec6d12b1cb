/*
 * Contract for service classes and the remote addresses they use. The constants are read from
 * string resources through the AppConfig context when the interface is first initialized, so that
 * context must be set before any of them is touched. Two calls return a JSONObject or converted
 * object by TypeToken; two return a ResponseModel.
 */
package com.fenlerel.sxrrt.service;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * @ClassName:ServerWebService
 * @Description: 服务基础接口
 */
public interface ServerWebService {
	
	public static final String SERVICE_URL = AppConfig.getContext().getString(R.string.remote_url);//路径从String中得到
	
	public static final String VIDEO_UPLOAD_IP = AppConfig.getContext().getString(R.string.video_remote_ip);
	public static final String VIDEO_UPLOAD_PORT = AppConfig.getContext().getString(R.string.video_remote_port);
	
	public static final String IMAGE_UPLOAD_IP = AppConfig.getContext().getString(R.string.image_remote_ip);
	public static final String IMAGE_UPLOAD_PORT = AppConfig.getContext().getString(R.string.image_remote_port);
	/**
	 * @Description:执行服务方法
	 * @param invokeMethodName
	 *            调用的方法名
	 * @param transferReturnType
	 *            用来转换Service给Activity的返回值的对象实例
	 * @param paramsMap
	 *            服务方法体的参数Map
	 * @return 服务方法返回值，返回类型可能为JSONObject或实体对象
	 */
	public abstract  Object invoke(String invokeMethodName,
			TypeToken<?> transferReturnType, Map<String, String> paramsMap);
	public abstract  Object invokeData(String invokeMethodName,
	TypeToken<?> transferReturnType, Map<String, String> paramsMap);
	/**
	 * Despite the parameter name, implementations append this value to the base URL as a method
	 * name.
	 */
	public <T> ResponseModel<T> invoke(String requestURL, Map<String, String> paramsMap, Class<T> cla) throws Exception;
	public <T> ResponseModel<List<T>> invoke(String requestURL, Map<String, String> paramsMap, List<T> list, Class<T> cla) throws Exception;
}
