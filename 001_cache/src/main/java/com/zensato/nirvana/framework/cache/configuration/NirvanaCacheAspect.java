/*
 * Wraps each method carrying NirvanaCache. It picks a cache manager by the annotation's scope,
 * builds a key from the call, and turns any cached string back into the method's declared return
 * type. When nothing usable comes back, the real method runs. Its result is then written to the
 * cache, or for clearup calls the keys are evicted. Lookup errors are only logged, while
 * exceptions from the method itself reach the caller.
 */
package com.zensato.nirvana.framework.cache.configuration;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.zensato.nirvana.framework.cache.annotation.NirvanaCache;
import com.zensato.nirvana.framework.cache.context.NirvanaCacheContext;
import com.zensato.nirvana.framework.cache.manager.NirvanaCacheManager;
import com.zensato.nirvana.framework.cache.utils.KeyGenerator;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.util.Strings;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * 数据缓存
 */
@Aspect
@Configuration
public class NirvanaCacheAspect {

    private static final Logger log = LoggerFactory.getLogger(NirvanaCacheAspect.class);

    /**
     * The real method is invoked from the finally block, so it still runs when key generation or
     * lookup threw. With clearup set the lookup is skipped, so the method always runs and nothing
     * is written back.
     */
    @Around("@annotation(anno)")
    public Object interceptor(ProceedingJoinPoint invocation, NirvanaCache anno) throws Throwable {
        // 缓存的key
        String key = null;
        Object result = null;

        //根据cacheScope
        NirvanaCacheManager nirvanaCacheManager = NirvanaCacheContext.get(anno.scope());

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(anno.format());
            // 根据切点和环绕通知下获取参数
            key = keyGenerator.generator(anno, invocation);
            // 查找value值
            String value = anno.clearup() ? null : nirvanaCacheManager.get(key);
            // 结果对象
            result = value == null ? null : resultParser(value, invocation);
        } catch (Exception e) {
            // If the key itself could not be built it stays null, which later turns off both
            // writing and eviction for this call.
            log.error(">>Nirvana<< find {} value to {} cache error", anno.key(), anno.value(), e);
        } finally {

            // An empty cached List or Map counts as a miss, so the method runs again instead of
            // returning the empty collection.
            if (result instanceof List) {
                List<?> l = (List<?>) result;
                // 当缓存的List集合为空,或者从缓存中无法取出时
                if (l.isEmpty()) {
                    result = invocation.proceed();
                }
            } else if (result instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) result;
                // 当缓存的Map集合为空,或者从缓存中无法取出时
                if (map.isEmpty()) {
                    result = invocation.proceed();
                }
            } else {
                if (result == null) {
                    // 执行方法
                    result = invocation.proceed();
                }
            }

            //写入缓存
            if (Strings.isNotBlank(key) && Objects.nonNull(result) && !anno.clearup()) {
                // Primitive and wrapper results are stored as their toString text, which
                // resultParser converts back later; other objects go to the manager as they are.
                nirvanaCacheManager.set(key, ClassUtil.isBasicType(result.getClass()) ? result.toString() : result, anno.expireSecond());
            } else if (anno.clearup() && key != null) {
                // The key is split on commas, so one generated key string can name several
                // entries: "a,b" removes both a and b.
                nirvanaCacheManager.remove(key.split(","));
            }
        }

        // 返回结果
        return result;
    }

    /**
     * Rebuilds the cached string by the generic return type. List<User> parses a JSON array into
     * User elements, a Map type is read as JSON into the full generic type, and String is returned
     * unchanged. Primitives and wrappers are converted, so "42" for int gives 42, and other
     * classes are read as JSON beans. Any other parameterized type yields null, which the caller
     * treats as a miss.
     */
    private Object resultParser(String value, ProceedingJoinPoint invocation) {
        Object result = null;
        MethodSignature signature = (MethodSignature) invocation.getSignature();
        Method method = signature.getMethod();
        Type genericReturnType = method.getGenericReturnType(); //获取返回值的类型
        // 如果返回参数是一个List集合，需要对这个集合内的泛型对象进行解析
        if (genericReturnType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericReturnType;
            Type rawType = parameterizedType.getRawType(); //返回嵌套类型对象
            // This holds when the raw type is List or one of its supertypes, such as Collection.
            if (((Class<?>) rawType).isAssignableFrom(java.util.List.class)) { //嵌套类型是一个List集合
                JSONArray jsonArray = JSONUtil.parseArray(value);
                result = JSONUtil.toList(jsonArray, (Class<?>) (parameterizedType.getActualTypeArguments()[0])); //获取嵌套类型对象的值
            } else if (((Class<?>) rawType).isAssignableFrom(java.util.Map.class)) { //嵌套类型是一个Map集合
                result = JSONUtil.toBean(value, genericReturnType, false);
            }
        } else {
            if (genericReturnType == String.class) {
                result = value;
            } else if (ClassUtil.isBasicType((Class<?>) genericReturnType)) {
                result = Convert.convert(genericReturnType, value);
            } else {
                result = JSONUtil.toBean(value, (Class<?>) genericReturnType);
            }
        }
        return result;
    }
}
