package BrileMex;

import java.util.Vector;

/**
 * Low-level XML encryption and decryption support class.
 */
public class XmlEncryptor extends XmlCryptoBase implements CryptoEventListener {

	// For parsing the encrypted stuff
	private TableRow encryptedDataNodes     = new TableRow();
	private TableRow encryptedKeyNodes      = new TableRow();
	private KeyBytes key                     = new KeyBytes();
	private TextBuffer            keyName                  = new TextBuffer();
	private TextBuffer            encryptedKeyXPath        = new TextBuffer();
	private TableRow            dataReferences           = new TableRow();
	private TableRow            keyReferences            = new TableRow();

	private TextBuffer             output             = new TextBuffer();
	private TextBuffer             keyAlgorithm              = new TextBuffer();
	/**
	 * Starts as false and is set to false again in the constructor. Only setUseOAEP or the UseOAEP
	 * property changes it.
	 */
	private boolean               useOAEP;

	// Misc.
	private boolean            initialized;

	private CertificateEntry                  encryptionKey;

	private CertificateEntry                  decryptionKey;
	private Vector            encryptedDataList = new Vector();
	private Vector            decryptedElementList  = new Vector();
	private Vector            dataItems         = new Vector();
	private Vector            keyItems          = new Vector();
	private CryptoEventListener  listener         = null;



	/**
	 * Creates a new XML encryptor. If the first argument is a CryptoEventListener,
	 * it receives the events of this encryptor.
	 */
	public XmlEncryptor(Object listener,Object lock){
		super(listener, lock);
		// The listener is taken from the first argument only when that object implements
		// CryptoEventListener. Otherwise every event below is dropped.
		if (listener instanceof CryptoEventListener) {
			this.listener = (CryptoEventListener) listener;
		}
		try{
			useOAEP = false;
			initialized = false;
			// The fields already exist, so reset clears them and sets the key algorithm to 3DES. A
			// CipherException here is dropped, and the defaults after the failing step are then
			// not applied.
			reset();
		}
		catch(CipherException e){
			// ignored while constructing
		}

	}

	/**
	 * These four hooks forward to the listener only when one is set.
	 */
	@Override
	public void onError(int code, String desc) {
		if (listener!=null) listener.onError(code, desc);
	}

	@Override
	public void onLog(String type, int level, String message){
		if (listener!=null) listener.onLog(type, level, message);
	}

	@Override
	public void onStatus(String message){
		if (listener!=null) listener.onStatus(message);
	}

	@Override
	public void onProgress(long amount, int start, int finish, boolean[] last){
		if (listener!=null) listener.onProgress(amount, start, finish, last);
	}


	/**
	 * Returns the decryption key.
	 *
	 * @return the XmlEncryptor's CertificateEntry used to load the decryption key.
	 */
	public CertificateEntry getDecryptionKey() {
		return decryptionKey;
	}

	/**
	 * Sets the decryption key for this XmlEncryptor.
	 *
	 * @param decipherKey the decryption key.
	 */
	public void setDecryptionKey(CertificateEntry decipherKey) {
		decryptionKey = decipherKey;
	}


	/**
	 * Returns the encryption key.
	 *
	 * @return the XmlEncryptor's CertificateEntry used to load the encryption key.
	 */
	public CertificateEntry getEncryptionKey() {
		return encryptionKey;
	}

	/**
	 * Sets the encryption key for this XmlEncryptor.
	 *
	 * @param encryptKey the encryption key.
	 */
	public void setEncryptionKey(CertificateEntry encryptKey) {
		encryptionKey = encryptKey;
	}


	/**
	 * Returns the encryption/decryption key being used.
	 *
	 * @return the XmlEncryptor key, in the form of a byte array.
	 */
	public byte[] getKey() {
		return key.getBytes();
	}

	/**
	 * Returns the list of elements that is passed to the data encryptor.
	 *
	 * @return the list of elements.
	 */
	public Vector getDecryptedElements() {
		// This returns the field itself, not a copy. Elements a caller adds are the ones encrypt
		// passes on, and reset empties the same list.
		return decryptedElementList;
	}

	/**
	 * Sets the encryption/decryption key bytes to use.
	 *
	 * @param value The new key bytes to use.
	 */
	public void setKey(byte[] value){
		key.setBytes(value);
	}


	/**
	 * Returns the key algorithm; a reset sets it to 3DES.
	 *
	 * @return The key algorithm.
	 */
	@Override
	public String getKeyAlgorithm(){
		return keyAlgorithm.getText();
	}

	/**
	 * Sets the key algorithm.
	 *
	 * @param value The key algorithm to use, ex: 3DES.
	 */
	@Override
	public void setKeyAlgorithm(String value){
		keyAlgorithm.setText(value);
	}


	/**
	 * Sets whether OAEP is used.
	 *
	 * Default is <code>false</code>.
	 *
	 * @param value True if Optimal Asymmetric Encryption Padding should be used.
	 */
	@Override
	public void setUseOAEP(boolean value){
		useOAEP = value;
	}

	/**
	 * This returns whether OAEP is used.
	 *
	 * @return <code>true</code> if optimal asymmetric encryption padding is being used.
	 */
	@Override
	public boolean isUseOAEP(){
		return useOAEP;
	}


	@Override
	public void setKeyName(String keyName){
		this.keyName.setText(keyName);
	}

	@Override
	public String getKeyName(){
		return keyName.getText();
	}

	/**
	 * Sets the XPath to the EncryptedKey element which should be used to decrypt the data.
	 *
	 * @param value The XPath expression to the EncryptedKey element.
	 */
	@Override
	public void setEncryptedKeyXPath(String value){
		encryptedKeyXPath.setText(value);
	}
	@Override
	public String getEncryptedKeyXPath(){
		return encryptedKeyXPath.getText();
	}


	/**
	 * Encrypts the input; the result becomes the output.
	 */
	public void encrypt() throws CipherException {
		// The input is read into output first, because both encryption steps take the document
		// from output.getText(). Data elements are handled before keys, and both steps get the
		// same reference tables.
		logInfo("Starting to encrypt XML.");
		beginOperation();
		try
		{
			readInput(output);
			fireProgress(0, 100, 0, 0);
			encryptDataElements();
			encryptKeyElements();
			fireProgress(0, 100, 100, 0);

		}
		finally
		{
			logInfo("Finished encrypting XML.");
			// This runs even when a step throws, so the output then holds whatever output
			// contained. Clearing output lets the next call start empty.
			setOutputText(output.getText());
			output.clear();
		}
	}


	/**
	 * Decrypts the input; the result becomes the output.
	 */
	public void decrypt() throws CipherException {
		logInfo("Starting to decrypt XML.");
		beginOperation();
		try
		{
			// Get the real input
			if (inputSource !=null || useInputFile)
			{
				TextBuffer temp = new TextBuffer();
				readInput(temp);
				setInputText(temp.getText());
			}

			fireProgress(0, 100, 0, 0);
			parseEncryptedElements();
			decryptDataElements();
			fireProgress(0, 100, 100, 0);
		}
		finally
		{
			logInfo("Finished decrypting XML.");
			// The output is set even on failure, and the input text is cleared. A second decrypt
			// without new input therefore starts from an empty string.
			setOutputText(getInputText());
			setInputText("");
		}
	}


	/**
	 * Completely resets all stored values, exactly as if the component was just created.
	 *
	 * @throws CipherException
	 */
	@Override
	public void reset() throws CipherException {
		// The null checks cover a call made before this class's field initializers have run. Any
		// missing field is created first.
		super.reset();
		if(encryptedKeyNodes==null){
			encryptedKeyNodes      = new TableRow();
		}
		if(encryptedDataNodes==null){
			encryptedDataNodes      = new TableRow();
		}
		if(encryptedDataList==null){
			encryptedDataList = new Vector();
		}
		if(decryptedElementList==null)  {
			decryptedElementList = new Vector();
		}
		if(dataItems==null){
			dataItems = new Vector();
		}
		if(keyItems==null){
			keyItems = new Vector();
		}
		if(key==null){
			key              = new KeyBytes();
		}
		if(keyName==null){
			keyName               = new TextBuffer();
		}
		if(dataReferences==null){
			dataReferences        = new TableRow();
		}
		if(keyReferences==null){
			keyReferences         = new TableRow();
		}
		if(encryptedKeyXPath==null){
			encryptedKeyXPath     = new TextBuffer();
		}
		if(output==null){
			output          = new TextBuffer();
		}

		if(keyAlgorithm==null){
			keyAlgorithm      = new TextBuffer();
		}



		encryptionKey      = null;
		keyAlgorithm.setText("3DES");
		encryptedKeyNodes.clear();
		encryptedDataNodes.clear();
		dataReferences.clear();
		keyReferences.clear();
		encryptedDataList.clear();
		decryptedElementList.clear();
		dataItems.clear();
		keyItems.clear();
		key.clear();
		keyName.clear();
		encryptedKeyXPath.clear();
		output.clear();
		setOutputFormat(2);
	}


	/**
	 * Parses the input for potential encrypted data. Will throw an Exception if they are not found.
	 */
	private void parseEncryptedElements() {
		EncryptedElementParser subpartParser = new EncryptedElementParser();
		setProgressStart(5);
		setProgressEnd(20);
		subpartParser.setSettings(getSettings());
		subpartParser.setHost(this);
		subpartParser.parse(encryptedDataNodes, encryptedKeyNodes);

		// At least one EncryptedData element is required. EncryptedKey elements may be absent, in
		// which case the key loop below does not run.
		if(encryptedDataNodes.size()==0){
			//Alert the user that encrypted data was not found
			throw new CipherException(609,"Required element \"<EncryptedData>\" is missing.");
		}

		dataItems.clear();
		keyItems.clear();

		setProgressStart(25);
		setProgressEnd(40);
		// Each node gets an integer slice of 0..15 within the 25–40 stage. For 3 nodes the slices
		// are 0–5, 5–10 and 10–15. The division happens only inside the loop, so the size is never
		// zero there.
		for(int x=0;x<encryptedDataNodes.size();x++){
			EncryptedItem nextData = new EncryptedItem();
			dataItems.add(nextData);
			int start = (15 * x) / encryptedDataNodes.size();
			int finish = (15 * (x + 1)) / encryptedDataNodes.size();
			updateProgress(start, 0);
			nextData.load(encryptedDataNodes.get(x), false);
			updateProgress(finish, 0);
		}

		setProgressStart(45);
		setProgressEnd(55);
		// The same split over 0..10 for keys within 45–55. For 3 keys the slices are 0–3, 3–6 and
		// 6–10.
		for(int y=0;y<encryptedKeyNodes.size();y++){
			EncryptedItem nextKey = new EncryptedItem();
			keyItems.add(nextKey);
			int start = (10 * y) / encryptedKeyNodes.size();
			int finish = (10 * (y + 1)) / encryptedKeyNodes.size();
			updateProgress(start, 0);
			// The second argument to load is true for key nodes and false for data nodes.
			nextKey.load(encryptedKeyNodes.get(y), true);
			updateProgress(finish, 0);
		}
	}


	/**
	 * Encrypts the data elements of the output document.
	 */
	private void encryptDataElements(){
		DataEncryptor dataEncryptor = new DataEncryptor();
		// Data encryption reports progress over 5–70. Key encryption reports over 75–95 and is
		// marked as the last phase.
		setPhaseStart(5);
		setPhaseEnd(70);
		dataEncryptor.setSettings(getSettings());
		dataEncryptor.setHost(this);
		dataEncryptor.setDocument(output.getText());
		output.setText(dataEncryptor.encrypt(this, decryptedElementList, key, encryptionKey, keyReferences, dataReferences));
	}

	/**
	 * Encrypts the keys of the output document.
	 */
	private void encryptKeyElements(){
		KeyEncryptor keyEncryptor = new KeyEncryptor();
		setPhaseStart(75);
		setPhaseEnd(95);
		setLastPhase(true);
		keyEncryptor.setSettings(getSettings());
		keyEncryptor.setDocument(output.getText());
		output.setText(keyEncryptor.encrypt(this, keyReferences, dataReferences));

	}

	/**
	 * Decrypts the parsed data and key elements.
	 */
	private void decryptDataElements() {
		DataDecryptor dataDecryptor = new DataDecryptor();
		setProgressStart(60);
		setProgressEnd(95);
		setLastPhase(true);
		dataDecryptor.setSettings(getSettings());
		dataDecryptor.setHost(this);
		dataDecryptor.decrypt(this, dataItems, keyItems, key, decryptionKey );
	}

	/**
	 * A query returns the current value, with UseOAEP given as "true" or "false". A set returns
	 * "". Other names go to the base class.
	 */
	@Override
	protected String getProperty(Option prop) throws CipherException {
		if (prop.isNamed("KeyName")) {
			if (prop.isGet()) return getKeyName();
			else setKeyName(prop.getValue());
		} else if (prop.isNamed("UseOAEP")) {
			if (prop.isGet()) return "" + isUseOAEP();
			else setUseOAEP(prop.getBoolean());
		} else if (prop.isNamed("EncryptedKeyXPath")) {
			if (prop.isGet()) return encryptedKeyXPath.getText();
			else encryptedKeyXPath.setText(prop.getValue());
		} else {
			return super.getProperty(prop);
		}
		return "";
	}
}
