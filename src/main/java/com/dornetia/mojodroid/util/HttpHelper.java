/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the response body as a
 * string. Parameters are URL-encoded into a form body, and the response lines are joined again
 * with newlines. Any exception and any status other than 200 both give an empty string, so a
 * caller cannot tell a failure from an empty reply.
 */
package com.dornetia.mojodroid.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpHelper 
{
	/**
	 * 发送请求
	 * 
	 * @param requestMethod
	 * @param requestUrl
	 * @param paramsMap
	 * @return
	 */
	public static String sendRequest(String requestMethod, String requestUrl, HashMap<String,String> paramsMap) 
	{
		String responseResult = "";
		
		try 
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(requestUrl).openConnection());
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(requestMethod);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("User-agent", "Mojo/Android");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		
			//如果有参数，则写入参数
			if(paramsMap != null && !paramsMap.isEmpty())
			{
				StringBuffer params = new StringBuffer();
				for(String key : paramsMap.keySet())
				{
					// Each pair becomes key=value& in UTF-8; for example, {a: "1 2"} is sent as
					// a=1+2&. The HashMap's order decides the order of the pairs.
					params.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8") + "&");
				}
				
				//连接IO
			    OutputStream os = connection.getOutputStream();
			    os.write(params.toString().getBytes());
			    os.close();
			}
			
			//如果请求返回成功
			if(HttpURLConnection.HTTP_OK == connection.getResponseCode())
			{
				//读取返回结果行
				StringBuffer buffer = new StringBuffer();
				BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
				String line = null;
				int index = 0;
				while((line = bf.readLine()) != null)
				{
					// index counts lines so that a newline goes before every line but the first:
					// lines a and b give "a\nb", and a final line ending is lost.
					if(++index > 1)
					{
					    buffer.append("\n");
					}
						
					buffer.append(line);
				}
				bf.close();
				
				responseResult = buffer.toString();
			}
		}
		catch(Exception e){}
		
		return responseResult;
	}
}
