package BrileMex;

/**
 * Encodes text for XML: the escapeXml of TextUtil.
 */
class XmlEncoder extends TextUtil
{
}
