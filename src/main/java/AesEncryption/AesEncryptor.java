/*
 * Encrypts and decrypts bytes or strings with AES in ECB mode with PKCS5 padding, under a 16-byte
 * key cut from a pass phrase. Every Encrypt or Decrypt call builds a new Cipher. The cipher comes
 * either from the default lookup or from a named JCE provider, which VerifyJceProvider can install
 * from a class name and then cache.
 */
package AesEncryption;

import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

	Cipher AesCipher;
	String PlainText;
	
	byte[] InitializationVector;
	SecretKeySpec KeySpec;
	String _PassPhrase;
	   
	/**
	 * Null means the default lookup. After a provider is installed from a class name, this holds
	 * the name the provider registered under.
	 */
	String _ProviderName;
	
	
	public AesEncryptor() throws Exception{
	}
	
	public AesEncryptor(String PassPhrase) throws Exception{
		setKey(PassPhrase);
	}

	public AesEncryptor(String PassPhrase, String ProviderName) throws Exception{
		setProvider(ProviderName);		
		setKey(PassPhrase);
	}
	
	// The key is the pass phrase bytes, truncated or zero-padded to 16 bytes.
	public void setKey(String PassPhrase){
		_PassPhrase = PassPhrase;
		byte[] keyBytes = new byte[16];
		byte[] b = PassPhrase.getBytes();
		// Phrase "abc" fills bytes 0 to 2 and leaves 13 zeros, while a 20-byte phrase keeps only
		// its first 16. getBytes uses the platform default charset, so a non-ASCII character may
		// take several bytes.
		int len = b.length;
		if (len > keyBytes.length)
			len = keyBytes.length;
		System.arraycopy(b, 0, keyBytes, 0, len);
		KeySpec = new SecretKeySpec(keyBytes, "AES");
	}

	public  byte[] getIv(){
		InitializationVector = AesCipher.getIV();
		return InitializationVector;
	}	
	
	public  void setIv(byte[] iv){
		InitializationVector = new byte[16];
		// Copies exactly 16 bytes, so a shorter array makes System.arraycopy throw.
		System.arraycopy(iv,0, InitializationVector, 0, 16);
	}	
	
	public void setProvider(String provider) throws Exception{
		// The name must not be null. The cipher is rebuilt only when the name differs from the
		// current one.
		if (provider.equals(_ProviderName) == false){
			_ProviderName = provider;
			CreateCipher();
		}
	}
	
	public String getProvider(){
		return _ProviderName;
	}
	
	private void CreateCipher() throws Exception{
		// Built with the pass phrase alone, the cipher comes from the first provider that has it.
		if (_ProviderName == null){
			AesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			return;
		}
		if (VerifyJceProvider() == false){
			throw new Exception("JCE Provider '" + _ProviderName + "' was not found.");
		}
		AesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding",_ProviderName);
	}
	  
	public  byte[] Encrypt(String PlainText) throws Exception{
			 byte[] CipherText = Encrypt(PlainText.getBytes());
			 getIv();
			 return CipherText;
	}
 

	public  byte[] Encrypt(byte[] PlainText) throws Exception{
		// Building a new cipher per call lets one instance switch freely between encrypting and
		// decrypting.
		CreateCipher();
		AesCipher.init(Cipher.ENCRYPT_MODE, KeySpec);
		return  AesCipher.doFinal(PlainText);
	} 

	public  String DecryptToString(byte[] CipherText) throws Exception{
		 byte[] decrypted = Decrypt(CipherText);
		 return new String(decrypted);
	}
	

	public  byte[] Decrypt(byte[] CipherText) throws Exception{
		CreateCipher();
		AesCipher.init(Cipher.DECRYPT_MODE, KeySpec);
		return AesCipher.doFinal(CipherText);
	}

	
	public static String FormatByteArray(byte[] b){
		StringBuffer sb1 = new StringBuffer();
		for (int i=0; i<b.length; i++){
			// Masking with 0xff maps the signed byte to 0 to 255, and values under 16 get a
			// leading zero, so {10, -1} gives "0a ff " with a trailing space.
			if ((b[i] & 0xff) < 0x10){ sb1.append("0"); }
			sb1.append(Long.toString(b[i] & 0xff, 16)).append(" ");						
		}
		return sb1.toString();				
	}
	
	/**
	 * Both tables are keyed by provider name: CheckedJce marks names already looked up, and
	 * HaveJce records whether that provider is usable.
	 */
	Hashtable<String,Boolean> CheckedJce = new Hashtable<String,Boolean>();
	Hashtable<String,Boolean> HaveJce = new Hashtable<String,Boolean>();
	// Installs the named provider class if it is not yet registered, and from then on asks for it by
	// the name it registers under; remembers the result per provider.
	private boolean VerifyJceProvider(){
		if (CheckedJce.containsKey(_ProviderName) == false){
			if (Security.getProvider(_ProviderName) == null){
				try{
					 // The provider is not registered under this name, so the name is loaded as a
					 // Provider class and the instance is added.
					 Provider provider = (Provider)Class.forName(_ProviderName).newInstance();
					 Security.addProvider(provider);
					 // Later lookups and both cache entries use the registered name, which is the
					 // name Cipher.getInstance looks up.
					 _ProviderName = provider.getName();
					 CheckedJce.put(_ProviderName, new Boolean(true));
					 HaveJce.put(_ProviderName, new Boolean(true));
				} catch (Exception ex){
					System.out.println("Cannot install provider: " + ex.getMessage());
					// A failure is cached too, so later calls return false without retrying the
					// load.
					CheckedJce.put(_ProviderName, new Boolean(true));
					HaveJce.put(_ProviderName, new Boolean(false));
				}					
			} else {
				CheckedJce.put(_ProviderName, new Boolean(true));
				HaveJce.put(_ProviderName, new Boolean(true));
			}
		}	
		return HaveJce.get(_ProviderName);
	} 	

}
