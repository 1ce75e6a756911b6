/*
 * A Listener whose callbacks all do nothing, except the payload check, which marks every payload
 * as valid.
 */
package BrileMex;

class NoopListener implements Listener
{

    public void onError(int code, String message)
    {
    }

    public void onMessage(String forWhat, int level, String message)
    {
    }

    public void onStatus(int code, String message)
    {
    }

    public void onCode(int code)
    {
    }

    public void onProgress(int total, String message)
    {
    }

    public void onNamedValue(String name, String value)
    {
    }

    public void onFlag(String name, boolean[] enable)
    {
    }

    public void onRecord(String name, String tag, String header, String data, String footer, boolean odd)
    {
    }

    public void onPayloadChecked(byte[] payload, String name, String message, String header, boolean[] validPayload)
    {
        // validPayload is an out parameter, so this writes slot 0 and the caller reads the result
        // from there. An empty array would throw here.
        validPayload[0] = true;
    }

    public void onText(String text)
    {
    }

    public void onCount(int count)
    {
    }

    public void onEntry(String entry, int code, String data)
    {
    }

    public void onBlock(int blockIndex, long size, int numBlocks, byte[] block)
    {
    }

}
