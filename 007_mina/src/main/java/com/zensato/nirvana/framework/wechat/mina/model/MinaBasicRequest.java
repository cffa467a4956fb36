/*
 * Base class for request models: it carries access_token and, through covertMap, turns a
 * subclass's set fields into a field-name-to-value map using reflection.
 */
package com.zensato.nirvana.framework.wechat.mina.model;

import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

import org.springframework.util.ReflectionUtils;

/**
 * @Description: 小程序请求实体入参
 */
@Data
@ToString
public abstract class MinaBasicRequest {

	private String access_token;
	
	public MinaBasicRequest(){
		
	}
	
	/**
	 * 将子类自身声明的非空字段转为 map，字段名作为 key
	 */
	public Map<String,Object> covertMap(){
		// getDeclaredFields sees only the runtime class, so the inherited access_token is left
		// out; a LoginRequest with only appid and js_code set yields two entries.
		Field[] fields = this.getClass().getDeclaredFields();
		Map<String,Object> poMap = Maps.newHashMap();
		 for (Field field : fields) {
			 ReflectionUtils.makeAccessible(field);
			 //取值
			 Object fieldValue = ReflectionUtils.getField(field, this);
			 if(null != fieldValue){
				 poMap.put(field.getName(), fieldValue);
			 }
		 }
		return poMap;
	}
	
}
