package BrileMex;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Base of the XML encryption components: the input (text, a file or a stream), the output text,
 * the events and the progress of the stages of an operation.
 */
public abstract class XmlCryptoBase extends CryptoConfigBase implements OperationHost, CryptoEventListener {

	/** A stream to read the input from, set by setInputStream. */
	protected InputStream inputSource = null;
	/** Whether the input is read from the file set by setInputFile. */
	protected boolean useInputFile = false;
	private String inputFile = "";
	private String inputText = "";
	private String outputText = "";
	private int outputFormat = 0;
	private int progressStart = 0;
	private int progressEnd = 100;
	private boolean lastPhase = false;

	/**
	 * The lock synchronizes the errors of CryptoConfigBase; it must not be null.
	 */
	protected XmlCryptoBase(Object listener, Object lock) {
		super(lock);
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String value) {
		inputText = value == null ? "" : value;
	}

	public void setInputFile(String name) {
		inputFile = name;
		useInputFile = name.length() > 0;
	}

	public void setInputStream(InputStream stream) {
		inputSource = stream;
	}

	public String getOutputText() {
		return outputText;
	}

	protected void setOutputText(String value) {
		outputText = value;
	}

	/**
	 * 2: the output is text, read with getOutputText.
	 */
	protected void setOutputFormat(int format) {
		outputFormat = format;
	}

	/**
	 * Clears the input and the output.
	 */
	public void reset() throws CipherException {
		inputSource = null;
		setInputFile("");
		inputText = "";
		outputText = "";
	}

	protected void logInfo(String message) {
		onLog("Info", 2, message);
	}

	protected void beginOperation() {
		progressStart = 0;
		progressEnd = 100;
		lastPhase = false;
	}

	/**
	 * The input of the stream, else of the file (both in the charset of the settings), else the input text.
	 */
	protected void readInput(TextBuffer buffer) throws CipherException {
		try {
			if (inputSource != null) {
				buffer.setText(new String(inputSource.readAllBytes(), getCharset()));
			} else if (useInputFile) {
				buffer.setText(new String(Files.readAllBytes(Paths.get(inputFile)), getCharset()));
			} else {
				buffer.setText(inputText);
			}
		} catch (Exception e) {
			throw new CipherException(e, 614, "Cannot read the input: " + KeyringException.describe(e));
		}
	}

	protected void fireProgress(int start, int finish, int amount, int flag) {
		onProgress(amount, start, finish, new boolean[] {flag != 0});
	}

	/**
	 * Progress within the current stage: amount is added to its start.
	 */
	protected void updateProgress(int amount, int flag) {
		fireProgress(progressStart, progressEnd, Math.min(progressStart + amount, progressEnd), lastPhase ? 1 : flag);
	}

	protected void setProgressStart(int value) {
		progressStart = value;
	}

	protected void setProgressEnd(int value) {
		progressEnd = value;
	}

	protected void setPhaseStart(int value) {
		setProgressStart(value);
	}

	protected void setPhaseEnd(int value) {
		setProgressEnd(value);
	}

	protected void setLastPhase(boolean value) {
		lastPhase = value;
	}

	protected CharsetSettings getSettings() {
		return charsetSettings;
	}
}
