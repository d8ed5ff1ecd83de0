/*
 * TXmlNode builds an XML element tree in which each node has a name, text content, ordered
 * attributes and ordered children, with a resumable cursor over each list. ParseFile and
 * ParseGameFile fill a node by running the private SAX handler. That handler creates a child for
 * each start tag under the current node and climbs back on each end tag, so the document element
 * becomes a child of the node parsed into. AsString writes the tree back out as indented tags.
 */
package com.zalravik.iEngine;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TXmlNode {
	public static class TXmlAttribute {
		public String name, value;
	}
	public static class TXmlAttributeList extends LinkedList<TXmlAttribute> {
		static final long serialVersionUID = 0;
	}
	public static class TXmlNodeList extends LinkedList<TXmlNode> {
		static final long serialVersionUID = 0;
	}

	public TXmlNode() {
		mName = "xml";
	}
    public TXmlNode(String name) {
        mName = name != null ? name : "xml";
    }
    /**
     * Empties both lists; DeleteChild calls this directly on removed nodes.
     */
    protected void finalize() throws Throwable {
    	mChildren.clear();
    	mAttributes.clear();
    }
    /**
     * The result only says the stream was opened and closed: a SAXException is logged and true is
     * still returned, while a null stream or an IOException gives false.
     */
    public boolean ParseFile(String filename) {
        boolean result = false;
        try {
            // open the file
        	InputStream file = TFile.GetInputStream(filename);
            
            if ( file != null )
            {
				XMLParser parser = new XMLParser();
				parser.currentNode = this;
				try {
					Xml.parse(file, Xml.Encoding.UTF_8, parser);
				}
				catch (SAXException e) {
					AppDelegate.LogError("Parse failed");
				}
              	file.close();
                result = true;
            }
        } catch (IOException e) {
        	AppDelegate.LogError("IO Error for " + filename);
        }
        return result;
    }
    public boolean ParseGameFile(String filename) {
    	boolean result = true;
        try {
        	// open the file
        	FileInputStream file = AppView.GetInstance().getContext().openFileInput(filename);
			XMLParser parser = new XMLParser();
			parser.currentNode = this;
			try {
				Xml.parse(file, Xml.Encoding.UTF_8, parser);
			}
			catch (SAXException e) {
				AppDelegate.LogError("Parse failed");
			}
			file.close();
        } catch (IOException e) {
        	AppDelegate.LogError("Couldn't open game file " + filename);
        	result = false;
        }
        return result;
    }

    public boolean HasChildren() {
    	return mChildren.size() > 0;
    }
	/**
	 * Only direct children are searched and the first match wins; a null name never matches,
	 * because every node has a non-null name.
	 */
	public TXmlNode GetChild(String name) {
		Iterator<TXmlNode> i = mChildren.iterator();
		while (i.hasNext()) {
			TXmlNode child = i.next();
			// Names, like attribute names, are compared by value, so a lookup matches any equal
			// String.
			if (child.mName.equals(name)) {
				return child;
			}
		}
		return null;
	}
	public void OrphanChild(TXmlNode child) {
		if ( child != null ) {
			mChildren.remove(child);
			// Removing a child breaks the live child cursor, so it restarts from the first child.
			ResetChildren();
		}
	}
	public void DeleteChild(TXmlNode child) {
		if ( child != null ) {
			OrphanChild(child);
			try {
				// The child's own lists are emptied, but its mParent still points here.
				child.finalize();  
			} catch (Throwable e) {}
		}
	}
	public void ResetChildren() {
		mChildrenIterator = mChildren.iterator();
	}
	public TXmlNode GetNextChild() {
		// Returns children in order and null once past the last; any add or remove restarts the
		// walk.
		return !mChildrenIterator.hasNext() ? null : mChildrenIterator.next();
	}
	public TXmlNode CreateChild(String name) {
		TXmlNode child = new TXmlNode(name);
		child.mParent = this;
		mChildren.addLast(child);
		mChildrenIterator = mChildren.iterator();
		return child;
	}
    public String GetAttribute(String name) {
		Iterator<TXmlAttribute> i = mAttributes.iterator();
		while (i.hasNext()) {
			TXmlAttribute att = i.next();
			// Matches by identity or equality, so a null name finds an attribute stored with a
			// null name.
			if (att.name == name || (att.name != null && att.name.equals(name))) {
				return att.value;
			}
		}
		return null;
    }
    /**
     * Updates the first attribute with the same name; otherwise the attribute is
     * appended, which keeps the order it was added in.
     */
    public void SetAttribute(String name, String value) {
		Iterator<TXmlAttribute> i = mAttributes.iterator();
		while (i.hasNext()) {
			TXmlAttribute att = i.next();
			if (att.name == name || (att.name != null && att.name.equals(name))) {
                att.value = value;
				return;
			}
		}
        TXmlAttribute att = new TXmlAttribute();
    	att.name = name;
        att.value = value;
    	mAttributes.addLast(att);
    }
    public void SetAttribute(String name, int value) {
    	SetAttribute(name, String.valueOf(value));
    }
    public void ResetAttributes() {
        // Appending an attribute leaves the earlier fail-fast cursor unusable, so this must run
        // before GetNextAttribute after any SetAttribute that adds one.
        mAttributesIterator = mAttributes.iterator();
    }
    public TXmlAttribute GetNextAttribute() {
        return !mAttributesIterator.hasNext() ? null : mAttributesIterator.next();
    }

    public String AsString() {
    	return AsString("");
    }

    /**
     * Content is not written. Example: node a with attribute x=1 and no children gives three
     * lines: <a, then a tab and x="1">, then </a>. Each nesting level adds one tab.
     */
    private String AsString(String lead) {
    	StringBuffer result = new StringBuffer();

    	// name
    	result.append(lead + "<" + mName);
    	// attributes
    	String newlead = lead + "\t";
    	Iterator<TXmlAttribute> i = mAttributes.iterator();
   		while (i.hasNext()) {
   			TXmlAttribute att = i.next();
   			    		
   			result.append("\n" + newlead + att.name + "=\"" + att.value + "\"");
   		}
   		result.append(">\n");
        // children
 		Iterator<TXmlNode> nodes = mChildren.iterator();
   		while (nodes.hasNext()) {
   			TXmlNode node = nodes.next();
   			    		
    		result.append(node.AsString(newlead));
   		}
   		result.append(lead + "</" + mName + ">\n");

    	return result.toString();
    }

    public TXmlNode GetParent() {
    	return mParent;
    }
    public String GetContent() {
    	return mContent;
    }
    public void SetContent(String content) {
    	mContent = content;
    }
    public void AddContent(String content) {
    	// Each SAX characters chunk is appended, so content gathers all text directly inside the
    	// element, including whitespace between child tags.
    	mContent += content;
    }
    public String GetName() {
    	return mName;
    }
	
    private String mName, mContent = "";
    private TXmlNodeList mChildren = new TXmlNodeList();
    /**
     * Both cursors start over the empty lists created just above.
     */
    private Iterator<TXmlNode> mChildrenIterator = mChildren.iterator();
    private TXmlNode mParent = null;
    private TXmlAttributeList mAttributes = new TXmlAttributeList();
    private Iterator<TXmlAttribute> mAttributesIterator = mAttributes.iterator();

	private static class XMLParser implements ContentHandler {

		/**
		 * Starts at the node being parsed into and moves down on each start tag and up on each end
		 * tag.
		 */
		public TXmlNode currentNode;

		public void characters(char[] ch, int start, int length) {
			if (currentNode != null) {
				currentNode.AddContent(String.copyValueOf(ch, start, length));
			}
		}
		public void endDocument() {}
		public void endElement(String uri, String localName, String qName) {
			if (currentNode != null) {
				currentNode = currentNode.GetParent();
			}
		}
		public void endPrefixMapping(String prefix) {}
		public void ignorableWhitespace(char[] ch, int start, int length) {}
		public void processingInstruction(String target, String data) {}
		public void setDocumentLocator(Locator locator) {}
		public void skippedEntity(String name) {}
		public void startDocument() {}
		/**
		 * Element and attribute names come from the local name rather than the qualified name;
		 * attributes are stored in document order.
		 */
		public void startElement(String name, String localName, String qName, Attributes atts) {
			if (currentNode != null) {
				currentNode = currentNode.CreateChild(localName);
				for (int i=0; i<atts.getLength(); i++) {
					String attName = atts.getLocalName(i);
					String attValue = atts.getValue(i);
					currentNode.SetAttribute(attName, attValue);
				}
			}
		}
		public void startPrefixMapping(String prefix, String uri) {}
	}

}
