/*
 * Integer codes for document kinds; each is a distinct power of two, one bit apiece.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

public class DocumentTypeEnum{
public static final int DOC_PDF = 1;
public static final int DOC_FINANCIAL = 2;
public static final int DOC_CONNECTION_LOG = 4;
public static final int DOC_XML = 8;
}
