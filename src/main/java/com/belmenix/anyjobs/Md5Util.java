/*
 * Returns the MD5 digest of a string's bytes, encoded in the platform default charset, as 32
 * lowercase hex characters.
 */
package com.belmenix.anyjobs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
    public static String md5(String s)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();


            BigInteger number = new BigInteger(1,messageDigest);

            String hexString = number.toString(16);

            // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints 31
            // characters and one "0" is prepended.
            while (hexString.length() < 32)
            {
                hexString = "0" + hexString;

            }
            return hexString;

        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }
}
