package com.melriza.nkgjj.common.Util;

import java.security.NoSuchAlgorithmException;

/**
 * getMD5 returns the 32-character lowercase hex MD5 of the bytes, or null if MD5 is unavailable.
 */
public class EncryptionByMD5
{
	/***
	 * MD5加码 生成32位md5码
	 */
	public static String getMD5(byte[] source)
	{
		String s = null;
		char hexDigits[] =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try
		{
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，
			// 使用两个字符， 所以表示成 16
			// 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++)
			{ // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The byte widens to a sign-extended int, and & 0xf drops the extra bits. Byte
				// 0xAB gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,// >>>
															// 逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return s;
	}

	public static void main(String[] args)
	{
		String s = "beijing";
		System.out.println(getMD5(s.getBytes()));
	}
}
