/*
 * These tests check how `hosts.xml` and `direct.xml`, written by `Jid.app`, become downloader
 * configs reachable through `JIDModel`. A host's action elements keep their document order. One
 * matching url filter is enough for a link to be valid. A later host entry with the same name
 * replaces the earlier one. The tests also load a plugin class from a jar in `config/additional`,
 * and `getHost` builds the host keys.
 */
package io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.downloaders.action.Action;
import io.downloaders.newdownloader3.AppendToUrlAction;
import io.downloaders.newdownloader3.ConditionalRedirectAction;
import io.downloaders.newdownloader3.DisableContentTypeCheckAction;
import io.downloaders.newdownloader3.DisableGzipAction;
import io.downloaders.newdownloader3.RedirectAction;
import io.downloaders.newdownloader3.ReplaceInURLAction;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import model.JIDModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;

class ConfigLoader3Test {

	@Test
	void loadsHostsDirectEntriesAndDelimiters(@TempDir Path dir) throws Exception {
		Jid.app(dir, "<host name='a.com'><url method='startsWith' arg='http://a.com/f/'/><url method='endsWith' arg='.zip'/>"
				+ "<redirect extractorType='regex' pattern='x'/><appendToUrl arg='?d=1'/>"
				+ "<conditionalRedirect extractorType='regex' contains='c' pattern='a' patternElse='b'/>"
				+ "<replaceInUrl target='a' replace='b'/><disableGzip/><disableContentTypeCheck/></host>"
				+ "<host name='b.com'><url method='contains' arg='old'/></host><host name='b.com'/>"
				+ "<host name='0.2' additional='true' direct='true' arg='/files/'/><host name='c.com'/>",
				"<entry host='c.com' arg='/dl/'/>", "");

		DefaultDownloaderConfig3 a = (DefaultDownloaderConfig3) JIDModel.getDownloaderConfig("a.com");
		List<Class<?>> actions = new ArrayList<Class<?>>();
		for (Iterator<Action> it = a.getActions(); it.hasNext();) {
			actions.add(it.next().getClass());
		}
		// The expected list follows the element order in the host entry.
		assertEquals(Arrays.asList(RedirectAction.class, AppendToUrlAction.class, ConditionalRedirectAction.class,
				ReplaceInURLAction.class, DisableGzipAction.class, DisableContentTypeCheckAction.class), actions);
		// `/f/1` matches only `startsWith` and `1.zip` matches only `endsWith`, so either filter
		// alone makes a link valid, while `/g/1` matches neither.
		assertTrue(a.validLink("http://a.com/f/1"));
		assertTrue(a.validLink("http://a.com/g/1.zip"));
		assertFalse(a.validLink("http://a.com/g/1"));
		// the second b.com replaced the first, which had a filter
		assertTrue(JIDModel.getDownloaderConfig("b.com").validLink("http://b.com/new"));
		// The additional direct host "0.2" is found by URL and accepts only paths under its arg
		// `/files/`.
		IDownloaderConfig direct = JIDModel.getDownloaderConfigByUrl("http://127.0.0.2/files/a");
		assertTrue(direct instanceof DirectDownloadCfg);
		assertFalse(direct.validLink("http://127.0.0.2/other/a"));
		// direct.xml replaces the built-in c.com
		assertTrue(JIDModel.getDownloaderConfig("c.com") instanceof DirectDownloadCfg);
		assertTrue(Arrays.asList(JIDModel.getDelimiters()).containsAll(Arrays.asList(" ", "\n", "\r", "\t", "\"")));
	}

	@Test
	void loadsPluginFromModuleJarAndRejectsModuleOutsideAdditional(@TempDir Path dir) throws Exception {
		Path src = dir.resolve("Plug.java");
		Jid.write(src, "public class Plug extends io.DirectDownloadCfg {}");
		// With no output folder given, the compiler writes `Plug.class` next to the source in
		// `dir`.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), src.toString());
		Path additional = dir.resolve("config/additional");
		Files.createDirectories(additional);
		// The class is stored at the jar's root, matching `class='Plug'` with no package.
		OutputStream out = new JarOutputStream(Files.newOutputStream(additional.resolve("p.jar")));
		((JarOutputStream) out).putNextEntry(new JarEntry("Plug.class"));
		out.write(Files.readAllBytes(dir.resolve("Plug.class")));
		out.close();

		Jid.app(dir, "<host name='p.com' additional='true' module='p.jar' class='Plug'/>", "", "");
		IDownloaderConfig p = JIDModel.getDownloaderConfig("p.com");
		assertEquals("Plug", p.getClass().getName());
		assertTrue(p instanceof DirectDownloadCfg);

		assertThrows(IOException.class, new org.junit.jupiter.api.function.Executable() {

			@Override
			public void execute() throws Throwable {
				// This path ends at `config/p.jar`, outside `additional`, so loading must fail
				// with an `IOException`.
				Jid.app(dir, "<host name='p.com' additional='true' module='../additional/../p.jar' class='Plug'/>", "", "");
			}
		});
	}

	@Test
	void getHostKeysByLastLabels() throws Exception {
		assertArrayEquals(new String[] { "example.co.uk", "example.com", "localhost", "0.2" }, new String[] {
				JIDModel.getHost("http://www.example.co.uk/x"), JIDModel.getHost("http://a.b.Example.com/x"),
				JIDModel.getHost("http://localhost:8090/"), JIDModel.getHost("http://127.0.0.2:81/") });
	}
}
