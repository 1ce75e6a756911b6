package BrileMex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Store operations guarded by a single busy flag. Unavailable operations throw 702.
 */
public class CertificateStore extends CryptoConfigBase
{
	//
	// Private members
	//
	
	/**
	 * The busy action
	 */
	private int busyAction = 0;

	/**
	 * The active certificate
	 */
	private CertificateEntry certificate = null;

	/**
	 * The store name
	 */
	protected String storeName = "";

	/**
	 * The store type
	 */
	protected int storeType = 4;

	/**
	 * The store data
	 */
	protected byte[] storeBytes = EMPTY_BYTES;

	/**
	 * The store provider
	 */
	protected String storeProvider = "";

	/**
	 * The key password
	 */
	protected String keyPassword = "";

	/**
	 * The output string
	 */
	private StringBuffer output = null;
	
	/**
	 * The certificate validity
	 */
	private int validityDays = 365;
	
	/**
	 * The signature algorithm
	 */
	private String signatureAlgorithm = "";
	
	//
	// Internal Use members
	//
	
	/**
	 * The certificate list being built up
	 */
	private Vector certificateList = new Vector();
	
	/**
	 * The key length
	 */
	private int keyLength = 1024;
	
	/**
	 * The certificate listener
	 */
	private CertificateListener listener = null;
	
	/**
	 * Constructor
	 */
	public CertificateStore(Object listener, Object handler)
	{
		super (handler);
		
		if (listener instanceof CertificateListener)
		{
			this.listener = (CertificateListener) listener;
		}
	}


	/**
	 * Cancel an active action
	 */
	void cancel()
	{
		// Only records error 301 while an action runs. throwPendingErrors raises it, for example
		// when performAction finishes.
		synchronized (syncLock)
		{
			if (busyAction != 0)
			{
				setError(new KeyringException (301, "Interrupted."));
			}
		}
	}
	
	/**
	 * Check before starting an action.
	 * @throws KeyringException If busy
	 */
	private void checkNotBusy()
	{
		// Throws 143 while busy; otherwise surfaces any pending error before a new action.
		synchronized (syncLock)
        {
            if (busyAction != 0)
            {
                throw new KeyringException(143, "Busy performing other action.");
            }
            throwPendingErrors();
        }
	}
	
	/**
	 * Create a store instance from the global settings
	 * @throws KeyringException On error
	 */
	private StoreHandler createStore()
	{
		// Types 11 and 12 always map to WindowsStore. On a standard JVM every other type maps to
		// JksStore. Otherwise: 4 and 5 JKS, 2 and 3 PKCS12, 6 and above PkcsStore, and 0 or 1
		// throw 271.
		StoreHandler store = null;
		
		if (storeType == 11 || storeType == 12)
		{
			store = new WindowsStore();
		}
		else if (standardJvm ||	storeType == 5 || storeType == 4)
		{
			store = new JksStore();
		}	
		else if (storeType == 3 || storeType == 2)
		{
			store = new Pkcs12Store();
		}
		else if (storeType >= 6)
		{
			store = new PkcsStore();
		}
		else
		{
			throw new KeyringException (271, "Store type not supported.");
		}
			
		// Each call builds a new handler from the current type, bytes and provider.
		store.configure(storeType, storeBytes, storeProvider);
		
		return store;
	}


	/**
	 * Perform an action with the currently selected store
	 * @param actionId The action id
	 * @throws KeyringException On error
	 */
	public void performAction(int actionId)
	{
		// Shortcut to cancel
		if (actionId == 0)
		{
			cancel();
			return;
		}
		
		// Check and claim share the lock, so two callers cannot both start an action.
		synchronized (syncLock)
		{
			checkNotBusy();
			busyAction = actionId;
		}
			
		// The selection is restored in finally, so an action never changes it.
		CertificateEntry reservedCert = certificate;
		
		// Errors are recorded with setError and raised by throwPendingErrors, after busyAction is
		// cleared.
		try
		{
			switch (actionId)
			{
				//
				// List certificates
				//
				case 2:
				{
					StoreHandler store = createStore();
					try 
					{
						store.listCertificates(this);
					} 
					catch (Exception e) 
					{
						String errMsg = "Cannot get certificate list: " + KeyringException.describe(e);
						throw new KeyringException (274, errMsg);
					}
				}
				break;
				
				case 3: 
				{
					if (certificate == null)
					{
						throw new KeyringException (274, "Cannot get certificate chain: a certificate has not be selected.");
					}
					
					X509Certificate x509cert = null;
					
					Certificate[] chain = null;
					
					try 
					{
						chain = certificate.getChain();
					} 
					catch (Exception e) 
					{
						String errMsg = "Cannot get certificate chain: " + KeyringException.describe(e);
						throw new KeyringException (274, errMsg);
					} 

					// Only X509 entries are reported. The serial is lowercase hex, and expiry and
					// key handle are passed as 0.
					for (int i = 0; i < chain.length; i++)
					{
						if (chain[i] instanceof X509Certificate)
						{
							x509cert = (X509Certificate) chain[i];
							String subject = x509cert.getSubjectDN().getName();
							String issuer = x509cert.getIssuerDN().getName();
							String serial = x509cert.getSerialNumber().toString(16);
							
							reportCertificateHex (x509cert.getEncoded(), subject, issuer, serial, 0, 0);
						}
					}
				}
				break;
				
				case 1:
				case 4:
				{
					throw new KeyringException(702, "Functionality not available");
				}
				
				// Unknown ids do nothing.
				default: break;
			}
			
		} 
		catch (Exception e)
		{
			setError(e);
		}
		finally
		{
			synchronized (syncLock)
			{
				certificate = reservedCert;
				busyAction = 0;
				throwPendingErrors();
			}
		}
	}
	
	/**
	 * Get the store bytes
	 * @return CertStoreBytes
	 */
	public byte[] getStoreBytes()
	{
		return storeBytes;
	}

	/**
	 * Get the store provider
	 * @return CertStoreProvider
	 */
	public String getStoreProvider()
	{
		return storeProvider;
	}

	/**
	 * Get the store type
	 * @return CertStoreType
	 */
	public int getStoreType()
	{
		return storeType;
	}

	/**
	 * Get the selected certificate
	 * @return The certificate.
	 */
	public CertificateEntry getCertificate()
	{
		return certificate;
	}
	
	/**
	 * Get the certificate list of the selected certificate
	 */
	public Vector getCertificateList()
	{
		if (certificate != null)
		{
			// With a selection the cached list is replaced by its list; without one the last list
			// is returned.
			certificateList = certificate.getCertificates();
		}
		
		return certificateList;
	}
	
	/**
	 * Set the certificate to use
	 * @param cert THe certificate
	 */
	public void setCertificate( CertificateEntry cert )
	{
		certificate = cert;
	}
	
	/**
	 * Set the certificate store bytes
	 * @param storeBytes The store bytes
	 */
	public void setStoreBytes( byte[] storeBytes )
	{
		// A null array throws NullPointerException here.
		setStoreBytesRange(storeBytes, 0, storeBytes.length);
	}
	
	/**
	 * Set the certificate store bytes
	 * @param storeBytes The store bytes
	 * @param offset The offset
	 * @param length The length
	 */
	public void setStoreBytesRange (byte[] storeBytes, int offset, int length)
	{
		this.storeBytes = ByteUtils.copyRange (storeBytes, offset, length);
	}

	/**
	 * Set the store provider
	 * @param storeProvider The store provider
	 */
	public void setStoreProvider(String storeProvider)
	{
		this.storeProvider = storeProvider;
	}
	
	/**
	 * Set the store type
	 * @param storeType The store type
	 */
	public void setStoreType(int storeType)
	{
		this.storeType = storeType;
	}

	/**
	 * output must already exist, created by listCertificates or getCertificateChain. The listener
	 * is called before the text line is appended.
	 */
	public void reportCertificate(byte[] certificate, String summary, String issuer, String id, boolean hasPrivateKey)
	{
		if (listener != null)
		{
			listener.certificateListed(certificate, summary, issuer, id, hasPrivateKey);
		}
		
		// Default reporting is simply a text list of certs.
		output.append(summary + '\t' + issuer + '\t' + id + '\t' + hasPrivateKey + Platform.newline());
	}

	public void reportCertificateHex(byte[] certificate, String summary, String issuer, String id, int expiryDate, int privateKeyHandle)
	{
      synchronized (syncLock)
      {
         if (listener != null)
         {
            listener.certificateListedHex(certificate, summary, issuer, id, expiryDate, privateKeyHandle);
         }
        
         // toHexString is unsigned: 255 gives "ff", -1 gives "ffffffff".
         output.append(summary + '\t' + issuer + '\t' + id + '\t' + Integer.toHexString(expiryDate) + '\t' + Integer.toHexString(privateKeyHandle) + Platform.newline());
      }
	}
	
	/**
	 * Get the validity in days used to generate new certificates
	 * @return The validity in days. This defaults to 365.
	 */
	public int getValidityDays()
	{
		return validityDays;
	}

	/**
	 * Set the validity in days used to generate new certificates
	 * @param validityDays The validity in days.
	 */
	public void setValidityDays(int validityDays)
	{
		this.validityDays = validityDays;
	}

	/**
	 * The signature algorithm
	 * @return The current signature algorithm
	 */
	public String getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	/**
	 * The signature algorithm
	 * @param signatureAlgorithm The signature algorithm to use when generating new certificates.
	 */
	public void setSignatureAlgorithm(String signatureAlgorithm)
	{
		this.signatureAlgorithm = signatureAlgorithm != null ? signatureAlgorithm : "";
	}

	/**
	 * The key length of secret keys for n bit keys
	 */
	public int getKeyLength()
	{
		return keyLength;
	}
	
	/**
	 * The key length of secret keys for n bit keys
	 * @param keyLength The length for new keys generated
	 */
	public void setKeyLength( int keyLength )
	{
		this.keyLength = keyLength;
	}
	
	/**
	 * List all certificate stores
	 * @throws KeyringException whenever called as it is not supported
	 */
	public String listCertificateStores()
	{
		throw new KeyringException (702, "ListCertificateStores is not available in Java.");
	}
	 
	/**
	 * List machine stores
	 * @throws KeyringException whenever called as it is not supported
	 */
	public String listMachineStores()
	{
		throw new KeyringException (702, "ListMachineStores is not available in Java.");
	}
	 
	/**
	 * List certificates in the selected store
	 * @return The list of certs
	 * @throws KeyringException On error
	 */
	public String listCertificates()
	{
		// A fresh buffer per call, so the result holds only this listing.
		output = new StringBuffer();
		performAction(2);
		return output.toString();
	}
	
	/**
	 * Get the certificate chain summary
	 * @return The certificate chain summary
	 * @throws KeyringException On error
	 */
	public String getCertificateChain()
	{
		output = new StringBuffer();
		performAction(3);
		return output.toString();
	}

	/**
	 * Reset the component
	 */
	public void reset()
	{
		busyAction = 0;
	}

	/**
	 * Generate certificate signing request from private key
	 * @param keyName The key name
	 * @throws KeyringException On error whenever called as it is not supported
	 */
	public String generateCSR (String keyName, String subject)
	{
		throw new KeyringException (702, "GenerateCSR is not available in Java.");
	}

	/**
	 * Sign a certificate signing request
	 * @param csr The certificate signing request
	 * @param daysValid The days valid for the issued certificate
	 * @throws KeyringException On error whenever called as it is not supported
	 */
	public String signCSR (byte[] csr, long daysValid)
	{
		throw new KeyringException (702, "SignCSR is not available in Java.");
	}

	/**
	 * Import a certificate signing request
	 * @param signedCSR The signed certificate signing request.
	 * @param keyPassword The key password.
	 */
	public void importSignedCSR(byte[] signedCSR, String keyPassword)
	{
		throw new KeyringException (702, "ImportSignedCSR is not available in Java.");
	}

	/**
	 * Create a new key
	 * @throws KeyringException whenever called
	 */
	public void createKey(String keyName)
	{
		throw new KeyringException (702, "CreateKey is not available in Java.");
	}

	/**
	 * Delete an existing key
	 * @throws KeyringException whenever called
	 */
	public void deleteKey(String keyName)
	{
		throw new KeyringException (702, "DeleteKey is not available in Java.");
	}

	/**
	 * List keys
	 * @throws KeyringException whenever called
	 */
	public String listKeys()
	{
		throw new KeyringException (702, "ListKeys is not available in Java.");
	}

	/**
	 * Create a new certificate in the selected store
	 */
	public void createCertificate(String name, int selfSignedYears )
	{
		// Issuer and list come from the current selection. The handler is released even on
		// failure, and afterwards the new entry becomes the selection.
		if (standardJvm)
		{
			throw new KeyringException (702, "CreateCertificate is not available in Java.");
		}

		StoreHandler store = createStore();
		try
		{
			store.createCertificate(
				name, 
				selfSignedYears, 
				validityDays, 
				null, 
				certificate == null ? null : certificate.getIssuer(), 
				getCertificateList(), 
				"", 
				keyLength, 
				signatureAlgorithm
			);
		}
		finally
		{
			store.release();
		}
		
		certificate = new CertificateEntry(storeType, storeBytes, storeProvider, name);
	}

	/**
	 * Issue a CSR
	 * @throws KeyringException whenever called as it is not supported
	 */
	public void issueCertificate(String csrId, int selfSignedYears)
	{
		throw new KeyringException (702, "IssueCertificate is not available in Java.");
	}

	/**
	 * Delete a certificate from the active store
	 * @throws KeyringException On error
	 */
	public void deleteCertificate()
	{
		// Needs store bytes and a selection; the selection is cleared after deletion.
		if (storeBytes == null)
		{
			throw new KeyringException (271, "A certificate store must be selected prior to this operation.");
		}
		if (certificate == null)
		{
			throw new KeyringException (272, "A certificate must be specified prior to this operation.");
		}
		certificate.delete();
		certificate = null;
	}
	
	/**
	 * Load a certificate into the store
	 * @param filename The file to load
	 * @throws KeyringException On error
	 */
	public void loadCertificate (String filename)
	{
		// Create a new certificate entry and load into it.
		certificate = new CertificateEntry (filename);
	}
	
	/**
	 * Save a certificate out from the store
	 * @param filename The file to save.
	 * @throws KeyringException On error
	 */
	public void saveCertificate (String filename)
	{
		// IO failures become 304. Close errors are ignored.
		if (certificate == null)
		{
			throw new KeyringException (272, "A certificate must be specified prior to this operation.");
		}
		
		OutputStream out = null;
		try 
		{
			final byte[] certificateBytes = certificate.getEncoded();
			
			// Save to file
			out = new FileOutputStream (ByteUtils.resolvePath(filename));
			out.write(certificateBytes, 0, certificateBytes.length);	
		} 
		catch (IOException e)
		{
			String errMsg = "Cannot write to file: " + KeyringException.describe(e);
			throw new KeyringException (304, errMsg);
		}
        finally
        {
            try 
            {
            	if (out != null)
                {
                    out.close();
                }
            } 
            catch (Exception e)
            {
            }
        }
	}
	
	/**
	 * Export a certificate
	 * @param filename The file to save.
	 * @param exportPassword The password to protect the exported certificate. If blank, there will be no password.
	 * @throws KeyringException On error
	 */
	public void exportCertificate (String filename, String exportPassword)
	{
		if (certificate == null)
		{
			throw new KeyringException (272, "A certificate must be specified prior to this operation.");
		}
		
		OutputStream out = null;
		try 
		{
			// The key password prefers the keyPassword property, then exportPassword. The file
			// password is exportPassword only; an empty value means null.
			char[] keyPassword = null; 
			
			if (this.keyPassword != null && this.keyPassword.length() > 0)
			{
				keyPassword = this.keyPassword.toCharArray();
			}
			else if (exportPassword != null && exportPassword.length() > 0)
			{
				keyPassword = exportPassword.toCharArray();
			}
			
			char[] password = null; 
			
			if (exportPassword != null && exportPassword.length() > 0)
			{
				password = exportPassword.toCharArray();
			}
			
			// Create new PKCS12 store
			final KeyStore pkcs12Store = KeyStoreUtils.createKeyStore(2, storeName);
			// A KeyStore must be loaded before setKeyEntry; null input creates an empty one.
			pkcs12Store.load (null,	null);
			pkcs12Store.setKeyEntry (certificate.getAlias(), certificate.getPrivateKey(), keyPassword, certificate.getChain());

			// Overwrites any existing file. Any failure in this block becomes 288.
			out = new FileOutputStream (filename, false);
			pkcs12Store.store (out, password);
		} 
		catch (Exception e)
		{
			String errMsg = "Cannot export certificate: " + KeyringException.describe(e);
			throw new KeyringException (288, errMsg);
		}
		finally
		{
			try 
			{
				if (out != null)
				{
					out.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}
	}

	/**
	 * Import a certificate
	 * @param filename The file to load.
	 * @param importPassword The password to open the imported certificate.
	 * @param newKeyPassword The key password to assign to the imported certificate.
	 * @throws KeyringException On error
	 */
	public void importCertificate (String filename, String importPassword, String newKeyPassword)
	{	
		// Load cert here in a new store
		CertificateEntry importEntry = new CertificateEntry(2, filename, importPassword, newKeyPassword);
		
		// The keyPassword property wins, then importPassword even when empty, else "". The
		// selection is not changed.
		String keyPassword = "";
		
		if (this.keyPassword != null && this.keyPassword.length() > 0)
		{
			keyPassword = this.keyPassword;
		}
		else if (importPassword != null)
		{
			keyPassword = importPassword;
		}

        final String alias =  importEntry.getAlias();
        final X509Certificate x509Cert = importEntry.getX509Certificate();
        final PrivateKey privateKey = importEntry.getPrivateKey();
        final Certificate[] chain = importEntry.getChain();
        
		final StoreHandler certStore = createStore();
        certStore.importCertificate(alias, x509Cert, privateKey, keyPassword, chain);
        // A store held in memory is saved into the handler's bytes.
        storeBytes = certStore.bytes;
	}


	/**
	 * Setters return "". A CertFriendlyName or CertThumbprintSHA256 set does nothing here, apart
	 * from the thumbprint one reaching the superclass.
	 */
	@Override
	protected String getProperty(Option option) throws KeyringException
	{
		if (option.isNamed("CertFriendlyName"))
		{
			if (option.isGet() && certificate != null)
			{
				return certificate.getFriendlyName();
			}
		}
		else if (option.isNamed("CertValidityTime"))
		{
			if (option.isGet())
			{
				return getValidityDays() + "";
			}
			setValidityDays(option.getIntValue());
		}
		else if (option.isNamed("CertKeyLength"))
		{
			if (option.isGet())
			{
				return getKeyLength() + "";
			}
			setKeyLength(option.getIntValue());
		}
		else if (option.isNamed("CertSignatureAlgorithm"))
		{
			if (option.isGet())
			{
				return getSignatureAlgorithm();
			}
			setSignatureAlgorithm(option.getValue());
		}
		else if (option.isNamed("KeyFormat"))
		{
			if (option.isGet())
			{
				return KeyStoreUtils.keyFormat + "";
			}
			// The field is static, so a set affects every instance.
			KeyStoreUtils.keyFormat = option.getIntValue();
		}
		else if (option.isNamed("CertThumbprintSHA256") && option.isGet())
		{
			return certificate == null ? "" : certificate.getThumbprintSHA256();
		}
		else if (option.isNamed("CertUsageFlags"))
		{
			if (option.isGet())
			{
				return certificate == null ? "0" : certificate.getUsageFlags() + "";
			}
			if (certificate != null)
			{
				// Editability is forced on and restored in finally, even if the setter throws.
				boolean wasEditable = certificate.isEditable();
				try 
				{
					certificate.setEditable (true);
					certificate.setUsageFlags (option.getIntValue());
				}
				finally
				{
					certificate.setEditable(wasEditable);
				}
			}
		}
		else if (option.isNamed("CertUsage"))
		{
			if (option.isGet())
			{
				return certificate == null ? "" : certificate.getUsage();
			}
			if (certificate != null)
			{
				boolean wasEditable = certificate.isEditable();
				try 
				{
					certificate.setEditable (true);
					certificate.setUsage (option.getValue());
				}
				finally
				{
					certificate.setEditable(wasEditable);
				}
			}
		}
		else if (option.isNamed("SubjectAltNames"))
		{
			if (option.isGet())
			{
				return certificate == null ? "" : certificate.getSubjectAltNames();
			}
			if (certificate != null)
			{
				boolean wasEditable = certificate.isEditable();
				try 
				{
					certificate.setEditable (true);
					certificate.setSubjectAltNames (option.getValue());
				}
				finally
				{
					certificate.setEditable(wasEditable);
				}
			}
		}
		else return super.getProperty(option);
		
		return "";
	}

}
