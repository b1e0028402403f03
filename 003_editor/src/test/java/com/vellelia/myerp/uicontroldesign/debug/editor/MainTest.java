package com.vellelia.myerp.uicontroldesign.debug.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * As from the command line: Main opens the named file in its window; a click in the gutter
	 * sets a breakpoint on the line and a second click clears it (the listener prints both, lines
	 * 0-based), and each F5 moves the current-line marker one line down, from none to line 0. The
	 * clicks and keys are handed to the components as AWT events (java.awt.Robot under Xvfb missed
	 * clicks now and then).
	 */
	@Test(timeout = 180000)
	public void gutterClicksToggleBreakPointsAndF5MovesTheCurrentLine() throws Exception
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File src = tmp.newFile("Hello.java");
		Files.write(src.toPath(), ("public class Hello\n{\n\tpublic static void main(String[] args)\n\t{\n"
				+ "\t\tSystem.out.println(\"hello\");\n\t}\n}\n").getBytes(StandardCharsets.UTF_8));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Frame frame = null;
		try
		{
			Main.main(new String[] { src.getPath() });
			Frame window = waitFor("the editor window", () -> onEdt(() -> {
				for (Frame f : Frame.getFrames())
					if (f.isShowing() && find(f, NbSourceEditor.SOURCE_EDITOR_IMPL_CLASS) != null)
						return f;
				return null;
			}));
			frame = window;
			Component impl = find(window, NbSourceEditor.SOURCE_EDITOR_IMPL_CLASS);
			JEditorPane pane = (JEditorPane) NbSourceEditor.findFirstComponentOfType(impl, JEditorPane.class);
			// the editor takes the focus after its first paint
			waitFor("the editor's focus", () -> onEdt(() -> {
				if (!pane.isFocusOwner())
					pane.requestFocusInWindow();
				return pane.isFocusOwner() && pane.getDocument().getDefaultRootElement().getElementCount() > 4
						? true : null;
			}));

			Method breakPoints = impl.getClass().getDeclaredMethod("getAllBreakPointLines");
			breakPoints.setAccessible(true);
			// NetBeans refreshes its debugger services while its modules come up (task "Debugger
			// Services Refresh") and drops a breakpoint that arrives meanwhile: click after it is done
			long[] quietSince = { System.currentTimeMillis() };
			waitFor("NetBeans' debugger services", () -> {
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getName().startsWith("Debugger Services Refresh")
							&& t.getState() != Thread.State.TIMED_WAITING && t.getState() != Thread.State.TERMINATED)
						quietSince[0] = System.currentTimeMillis();
				return System.currentTimeMillis() - quietSince[0] > 1000 ? true : null;
			});
			click(window, pane);
			waitFor("breakPointAdded:2", () -> printed.toString().contains("breakPointAdded:2") ? true : null);
			// the breakpoint's annotation reaches the line a little later; the next click looks for it
			waitFor("the breakpoint on line 2",
					() -> onEdt(() -> ((Map<?, ?>) breakPoints.invoke(impl)).containsKey(2) ? true : null));
			click(window, pane);
			waitFor("breakPointRemoved:2", () -> printed.toString().contains("breakPointRemoved:2") ? true : null);
			assertTrue(onEdt(() -> ((Map<?, ?>) breakPoints.invoke(impl)).isEmpty()));

			Method currentLine = impl.getClass().getDeclaredMethod("getDebuggerCurrentLine");
			currentLine.setAccessible(true);
			assertEquals(-1, (int) onEdt(() -> (Integer) currentLine.invoke(impl)));
			for (int line = 0; line < 2; line++)
			{
				// F5 to the editor pane, which has the focus
				onEdt(() -> {
					for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
						pane.dispatchEvent(new KeyEvent(pane, id, System.currentTimeMillis(), 0, KeyEvent.VK_F5,
								KeyEvent.CHAR_UNDEFINED));
					return null;
				});
				int expected = line;
				waitFor("current line " + line,
						() -> onEdt(() -> (Integer) currentLine.invoke(impl) == expected ? true : null));
			}
			int line1 = onEdt(() -> pane.getDocument().getDefaultRootElement().getElement(1).getStartOffset());
			assertEquals(line1, (int) onEdt(() -> pane.getCaretPosition()));
			String all = printed.toString();
			assertTrue(all, all.indexOf("breakPointAdded:2") < all.indexOf("breakPointRemoved:2"));

			// a closed window's editor leaves no gutter listener on the toolkit
			onEdt(() -> {
				window.dispose();
				return null;
			});
			assertFalse(onEdt(() -> {
				for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners())
					if (l instanceof AWTEventListenerProxy
							&& ((AWTEventListenerProxy) l).getListener().getClass().getSimpleName().equals("GutterMouseListener"))
						return true;
				return false;
			}));
		}
		finally
		{
			System.setOut(out);
			out.print(printed.toString());
			if (frame != null)
			{
				Frame f = frame;
				SwingUtilities.invokeAndWait(f::dispose);
			}
		}
	}

	/**
	 * A plain left click in the gutter beside line 2 of the text, delivered as the window delivers
	 * it. The editor may rebuild its side bars while it settles, so the gutter is the one shown now.
	 */
	private static void click(Component window, JEditorPane pane) throws Exception
	{
		waitFor("the gutter", () -> onEdt(() -> {
			Component gutter = find(window, "org.netbeans.editor.GlyphGutter");
			if (gutter == null || !gutter.isShowing())
				return null;
			int offset = pane.getDocument().getDefaultRootElement().getElement(2).getStartOffset();
			Rectangle r = pane.modelToView2D(offset).getBounds();
			int y = SwingUtilities.convertPoint(pane, 0, r.y + r.height / 2, gutter).y;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				gutter.dispatchEvent(new MouseEvent(gutter, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, gutter.getWidth() / 2, y, 1,
						false, MouseEvent.BUTTON1));
			return true;
		}));
	}

	/** The first component under c (c included) whose class has the given name. */
	private static Component find(Component c, String className)
	{
		if (c.getClass().getName().equals(className))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				Component found = find(child, className);
				if (found != null)
					return found;
			}
		return null;
	}

	private static <T> T onEdt(Callable<T> task) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(task.call());
			}
			catch (Exception ex)
			{
				failure.set(ex);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Polls until the condition gives a value, for at most 30 seconds. */
	private static <T> T waitFor(String what, Callable<T> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			T value = condition.call();
			if (value != null)
				return value;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}
}
