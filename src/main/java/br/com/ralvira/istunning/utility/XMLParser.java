/*
 * Turns an XML reply into a Person by walking pull-parser events: the start of the document
 * creates the Person, and each start tag whose name matches a known field, ignoring case, stores
 * that element's text. Three of the fields go into the object returned by getApp_lojinha_params.
 * Parse and read errors are printed, and whatever was filled before the error is returned.
 */
package br.com.ralvira.istunning.utility;

import br.com.ralvira.istunning.model.Person;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

	private XmlPullParserFactory factory;

	public XMLParser() {

		try {
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public Person parsePerson(String result) {

		Person person = null;

		try {

			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(result));

			int eventType = xpp.getEventType();
			String tagName;

			// Unknown tags and all other event types are skipped, and a tag that appears twice
			// keeps its last value.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					person = new Person();
					break;
				case XmlPullParser.START_TAG:

					tagName = xpp.getName();

					if (tagName.equalsIgnoreCase("usuario_id")) {
						person.setUsuario_id(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("grupo_id")) {
						person.setGrupo_id(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("nome_completo")) {
						person.setNome_completo(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("email")) {
						person.setEmail(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("hash_alteracao_senha")) {
						person.setHash_alteracao_senha(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("proprietario_id")) {
						person.getApp_lojinha_params().setProprietario_id(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("email_fale_conosco")) {
						person.getApp_lojinha_params().setEmail_fale_conosco(xpp.nextText());
					} else if (tagName
							.equalsIgnoreCase("pode_incluir_peca")) {
						// Only the exact text 1 maps to true; 0, true or an empty element all give
						// false.
						person.getApp_lojinha_params().setPode_incluir_peca("1".equals(xpp.nextText()));
					}

					break;
				default:
					break;
				}

				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return person;
	}
}
