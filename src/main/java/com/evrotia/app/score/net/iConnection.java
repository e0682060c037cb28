package com.evrotia.app.score.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrotia.app.score.JbApplication;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Thread that sends irequest through the pool; after run ends, iresponse holds the reply, or stays
 * null if execute threw, and DealResult has been handed the reply's body.
 */
public class iConnection extends Thread 
{
	public enum HttpMethod
	{
		GET,POST
	}
	private int cid=0;
	private final String cmwapurl="10.0.0.172";
	private iConnectionPool ipool;
	private String gourl="";
	private HttpUriRequest irequest=null;
	private HttpResponse iresponse=null;
	private String json = null;
	public iConnection(iConnectionPool pool)
	{
		ipool=pool;
	}
	//GET method 
	public iConnection(iConnectionPool pool,String url)
	{
		ipool=pool;
		gourl=url;
		ISCMWAP();
		irequest=new HttpGet(url);
	}
	//support type:post
	public iConnection(iConnectionPool pool,String url,HttpMethod method)
	{
		ipool=pool;
		this.gourl=url;
		if(method.equals(HttpMethod.POST))
		{
			irequest=new HttpPost(url);
		}
		else
		{
			irequest=new HttpGet(url);
		}
	}
	//set post Parameters
	public void setParams(List<NameValuePair> p)
	{
		try 
		{
			((HttpPost)irequest).setEntity(new UrlEncodedFormEntity(p));
		} catch (Exception e) {}
	}
	/**
	 * Final so subclasses cannot change how the request is sent.
	 */
	final public void run()
	{		
		Thread.yield();
		try 
		{
			iresponse=ipool.execute(irequest);
			json=EntityUtils.toString(iresponse.getEntity(),"UTF-8");
			DealResult(json);
		} 
		catch (Exception ex) 
		{
			
		}
	}
	/**
	 * True only when the active network's access point name (its extra info), upper-cased, is CMWAP
	 * or UMWAP; any exception gives false.
	 */
	private boolean ISCMWAP()
	{
        boolean iscmwap=false;
        try 
        {
        	ConnectivityManager conMan = (ConnectivityManager) JbApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        	if(conMan!=null)
            {
        		NetworkInfo info = conMan.getActiveNetworkInfo();
        		if (info.isAvailable()) 
            	{
                	// Upper-casing makes the match case-insensitive, so "cmwap" also counts.
                	String apn=String.valueOf(info.getExtraInfo()).toUpperCase();
                	if(apn.equals("CMWAP") || apn.equals("UMWAP"))
                	{
                		iscmwap =true;
                	}
            	}
            }
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        return iscmwap;
	}
	/**
	 * 处理数据
	 * */
	protected void DealResult(String json)
	{
		
	}
}
