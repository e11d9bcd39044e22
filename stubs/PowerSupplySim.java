/*
 * PowerSupplySim: a stand-in for the real bench power supply, a device that can't be had here.
 * It is not part of PSCS. It answers what connect/CmdSet*.java and Connect.java send and parse,
 * for one family at a time, keeps the device state and answers from it: set V/I, limits
 * (UVL/UCL), output, keyboard lock, presets/memories (IPM), internal program rows (ITP) and their run state,
 * WFG settings (A/B/C, dwell, transitions, SSP9/KPS/NEP points), calibration steps (accepted, values kept)
 * and a firmware-update mode. Readings come from the set values and a load resistor R:
 *   output off -> 0 V 0 A; Vset/R <= Iset -> CV, V=Vset, I=Vset/R; else CC, I=Iset, V=Iset*R.
 *
 * Start (plain Java, no dependencies; listens on 127.0.0.1 only, one thread per connection):
 *   java stubs/PowerSupplySim.java --model HCS-3204 --port 4001 [--load 10] [--ids 1,2]
 * Options:
 *   --model M     family and the exact model text the detection answers with (default HCS-3204).
 *                 Recommended, with what the host's detection gets:
 *                   HCS2 HCS-2302: GMOD -> HCS-2302OK   HCS3 HCS-3204: GMOD -> HCS-3204OK
 *                   KPS KPS-6100: GMOD -> KPS-6100OK    NEP NEP-8323: GMOD -> NEP-8323OK   (or *IDN?)
 *                   NTP NTP-5531: GMOD -> NTP-5531OK    SDP2new SDP2405: GMOD -> SDP2405OK, then GVER00
 *                   SDP2old SDP2405O: silent to GMOD/GMOD00/*IDN?/GCHA/GALL, GMAX00 -> 402502OK
 *                   SDP3 SDP3618: GMOD -> SDP3618OK (or *IDN? -> MANSON,SDP3618,SIM0,1.00)
 *                   SSP8080 8080: GMOD -> 8080OK (GCHA answers too)   SSP8XXX 8160: GMOD -> 8160OK
 *                   SSP9 SSP-9081: GMOD -> SSP-9081OK
 *                 No dash in SDP models (the host then breaks). Maximum: from the model digits as the host
 *                 derives it (KPS/NEP/SDP3/SSP tables, SSP8080 by range) or the table below, else 36 V/5 A.
 *   --port N      TCP port (default 4001)          --load R   load in ohm, <=0 = open circuit (default 10)
 *   --ids 1,2     RS485 ids (decimal) it answers to, one device state each; without it: id 0 (the "00"
 *                 suffix) and un-addressed commands. Un-addressed commands go to the first id.
 *   --vmax V --imax A   override the maximum taken from the model (table below; else 36 V / 5 A)
 *   --ver 1.4     SDP2 firmware (GVER), decides the GPAL flag polarity
 *   --idn-only    SCPI families (SDP3/KPS/NEP) stay silent on GMOD, so detection goes by *IDN?
 *   --scpi-ok     append "OK" to SCPI query replies (ends the host's serial read early; do not use over
 *                 plain TCP with SDP3: the program read then gets an empty row)
 *   --update      firmware-update/factory mode: every chunk of bytes gets one ACK byte (0x06), no framing
 * Serial (USB/RS485) through a pseudo terminal, start the simulator first:
 *   socat pty,link=/dev/ttyUSB90,raw,echo=0 tcp:127.0.0.1:4001
 * One socat = one TCP connection carrying every command; the host opens and closes the PTY around each
 * command and socat 1.7.4 keeps going (no fork/ignoreeof needed; ignoreeof on the pty side is harmless).
 * If the simulator stops, socat ends too: start it again. Several --ids share one PTY (RS485 bus).
 * Replies the host does not read stay in the PTY and spoil the next read, so set-commands of SDP3/KPS6
 * get no reply at all. Over TCP the host opens one connection per command; both ways work.
 * Wire: commands end in CR (LF ignored); no echo. Legacy reply "data\rOK\r" or "OK\r"; SCPI query reply
 * "data\r\n"; NEP set-commands "OK\r"; SDP3/KPS6 set-commands nothing; unknown commands nothing.
 * stderr: one line per exchange ("< cmd > reply") and a "state" line whenever a device state changes.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class PowerSupplySim {
	static String model = "HCS-3204", hm, fam;
	static int port = 4001;
	static double load = 10, ver = 1.4, vMax = 36, iMax = 5;
	static boolean idnOnly, scpiOk, update, scpi;
	static final Map<Integer, Dev> devs = new LinkedHashMap<>();
	static final String MAX = "3102=36/5 3104=60/2.5 3202=36/10 3204=60/5 3302=32/15 3304=60/8 3402=32/20 3404=60/10 "
			+ "3602=32/30 3604=60/15 6100=18.5/11 6102=36.5/5.5 6104=60.5/3 6200=18.5/21 6202=36.5/11 6204=60.5/5.5 "
			+ "6300=16.5/31 6302=32.5/16 6304=60.5/9 6400=16.5/41 6402=32.5/21 6404=60.5/11 6600=16.5/61 6602=32.5/31 "
			+ "6604=60.5/16 8186=18.5/6.1 8323=32.5/3.75 2210=21/9.99 2405=40.2/5.02 2603=60.5/3.02 3618=18.2/21.5 "
			+ "3636=36.2/11.5 3660=60.5/6.5 8160=42.7/10.2 8162=84.7/5.1 8320=42.7/20.4 8322=84.7/10.2 9081=36.4/5.1";
	static final String[][] LONG = { { "VOLTAGE", "VOLT" }, { "CURRENT", "CURR" }, { "LIMIT", "LIM" }, { "PROGRAM", "PROG" },
			{ "SYSTEM", "SYST" }, { "PRESET", "PRES" }, { "OUTPUT", "OUTP" }, { "MEASURE", "MEAS" }, { "STATUS", "STAT" },
			{ "LEVEL", "LEV" }, { "REMOTE", "REM" }, { "LOCAL", "LOC" } };

	public static void main(String[] args) throws IOException {
		String ids = "";
		double vo = -1, io = -1;
		for (int k = 0; k < args.length; k++) {
			String o = args[k], v = k + 1 < args.length ? args[k + 1] : "";
			switch (o) {
			case "--model" -> { model = v; k++; }
			case "--port" -> { port = Integer.parseInt(v); k++; }
			case "--load" -> { load = Double.parseDouble(v); k++; }
			case "--ids" -> { ids = v; k++; }
			case "--vmax" -> { vo = Double.parseDouble(v); k++; }
			case "--imax" -> { io = Double.parseDouble(v); k++; }
			case "--ver" -> { ver = Double.parseDouble(v); k++; }
			case "--idn-only" -> idnOnly = true;
			case "--scpi-ok" -> scpiOk = true;
			case "--update" -> update = true;
			default -> { System.err.println("usage: see the comment at the top of PowerSupplySim.java"); System.exit(o.equals("--help") ? 0 : 2); }
			}
		}
		hm = model.replace("-", "").toUpperCase();
		if (hm.startsWith("3")) hm = "HCS" + hm;
		else if (hm.startsWith("6")) hm = "KPS" + hm;
		else if (hm.startsWith("8")) hm = "SSP" + hm;
		String[][] fams = { { "HCS2", "HCS2" }, { "HCS3", "HCS3" }, { "KPS", "KPS" }, { "NEP", "NEP" }, { "NTP", "NTP" },
				{ "SDP2210O", "SDP2old" }, { "SDP2405O", "SDP2old" }, { "SDP2603O", "SDP2old" }, { "SDP2", "SDP2new" },
				{ "SDP3", "SDP3" }, { "SSP80", "SSP8080" }, { "SSP8", "SSP8XXX" }, { "SSP9", "SSP9" } };
		for (String[] e : fams) if (fam == null && hm.startsWith(e[0])) fam = e[1];
		if (fam == null) { System.err.println("unknown model " + model); System.exit(2); }
		scpi = fam.equals("SDP3") || fam.equals("KPS") || fam.equals("NEP");
		String d = hm.replaceAll("\\D", "");
		boolean found = false;
		for (String e : MAX.split(" ")) {
			String key = e.substring(0, 4);
			if (!found && !d.isEmpty() && (d.startsWith(key) || d.endsWith(key))) {
				String[] x = e.substring(5).split("/");
				vMax = Double.parseDouble(x[0]);
				iMax = Double.parseDouble(x[1]);
				found = true;
			}
		}
		if (vo > 0) vMax = vo;
		if (io > 0) iMax = io;
		if (!found && fam.matches("KPS|NEP|SDP3|SSP8XXX|SSP9|SDP2old"))
			log("warning: the host derives no maximum for model " + hm);
		if (ids.isBlank()) devs.put(0, new Dev(0));
		else for (String s : ids.split(",")) devs.put(Integer.parseInt(s.trim()), new Dev(Integer.parseInt(s.trim())));
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("family " + fam + ", model '" + model + "' (host sees " + hm + "), max " + devs.values().iterator().next().vmax() + " V / "
				+ devs.values().iterator().next().imax() + " A, load " + load + " ohm, ids " + devs.keySet() + (update ? ", UPDATE MODE" : "")
				+ ", listening on 127.0.0.1:" + port);
		synchronized (devs) {
			for (Dev v : devs.values()) v.note();
		}
		int n = 0;
		while (true) {
			Socket s = ss.accept();
			int cn = ++n;
			new Thread(() -> serve(s, cn)).start();
		}
	}

	static void serve(Socket s, int cn) {
		try (s) {
			InputStream in = s.getInputStream();
			OutputStream os = s.getOutputStream();
			StringBuilder buf = new StringBuilder();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				if (update) {
					os.write(6);
					os.flush();
					log("c" + cn + " update mode: " + n + " bytes in, ACK out");
					continue;
				}
				for (int k = 0; k < n; k++) {
					char ch = (char) (b[k] & 0xff);
					if (ch == '\n') continue;
					if (ch != '\r') { buf.append(ch); continue; }
					String c = buf.toString(), r;
					buf.setLength(0);
					if (c.isEmpty()) continue;
					synchronized (devs) {
						try {
							r = route(c);
						} catch (RuntimeException e) {
							r = null;
							log("c" + cn + " bad command " + esc(c) + ": " + e);
						}
						log("c" + cn + " < " + esc(c) + "  > " + (r == null ? "(no reply)" : esc(r)));
						for (Dev v : devs.values()) v.note();
					}
					if (r != null) {
						os.write(r.getBytes(StandardCharsets.ISO_8859_1));
						os.flush();
					}
				}
			}
		} catch (IOException e) {
		}
	}

	/* RS485: SDP3 takes a one-char prefix (char code = id); SDP2 commands and GMOD/GMAX/GVER take a
	 * two-char suffix after the mnemonic (BeanConnectInfo.getRs485Str); the rest carry no address. */
	static String route(String c) {
		if (fam.equals("SDP3") && c.length() > 1) {
			Dev d = devs.get((int) c.charAt(0));
			if (d != null && d.id != 0 && c.substring(1).toUpperCase().matches("(\\*IDN|MEAS|SYST|VOLT|CURR|OUTP|PROG|CAL|RUNM|PROM|GMOD).*"))
				return d.exec(c.substring(1));
		}
		boolean s2 = fam.startsWith("SDP2");
		String m = c.length() >= 6 ? c.substring(0, 4) : "";
		if (m.matches("[A-Z]{4}") && (s2 || c.length() == 6 && m.matches("GMOD|GMAX|GVER"))) {
			for (Dev d : devs.values()) if (aa(d.id).equals(c.substring(4, 6))) return d.exec(m + c.substring(6));
			return null;
		}
		return s2 && !c.equals("GMOD") ? null : devs.values().iterator().next().exec(c);
	}

	static String aa(int id) {
		id = Math.min(id, 256);
		return "" + dg(id / 16) + dg(id % 16);
	}

	static char dg(int n) {
		return n == 0 || n == 16 ? '0' : (char) ('0' + n);
	}

	static String f(double v, double scale, int w) {
		long n = Math.max(0, Math.round(v * scale));
		if (w <= 0) return Long.toString(n);
		return String.format("%0" + w + "d", Math.min(n, (long) Math.pow(10, w) - 1));
	}

	static String fm(String f, Object... a) {
		return String.format(Locale.ROOT, f, a);
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	static double val(String s) {
		s = s.trim().toUpperCase();
		double k = 1;
		if (s.endsWith("MV") || s.endsWith("MA")) { k = 0.001; s = s.substring(0, s.length() - 2); }
		s = s.replaceAll("[A-Z]+$", "").replace(',', '.');
		try {
			return Double.parseDouble(s) * k;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c == '\r' ? "\\r" : c == '\n' ? "\\n" : c < 32 || c > 126 ? fm("\\x%02x", (int) c) : String.valueOf(c));
		return b.toString();
	}

	static void log(String s) {
		System.err.println("[sim] " + s);
	}

	static class Dev {
		final int id;
		String last = "";
		double[] sv = new double[4], si = new double[4], mv = new double[10], mi = new double[10];
		double[] pv = new double[21], pc = new double[21], wv = new double[11];
		int[] pt = new int[21], wt = new int[11], sw = { 5, 5, 5 }, dl = new int[6];
		double uvl, ucl;
		double[] saved;
		boolean out, lock, run;
		int abc, range = 2, mem, cycles = 1, points = 10, calK, runCyc;
		long t0;
		double[][] steps;
		final Map<String, String> kv = new TreeMap<>();

		Dev(int id) {
			this.id = id;
			uvl = vmax();
			ucl = imax();
			Arrays.fill(sv, Math.min(5, vmax()));
			Arrays.fill(si, Math.min(1, imax()));
		}

		double vmax() {
			return fam.equals("SSP8080") ? new double[] { 16, 27, 36 }[range] : vMax;
		}

		double imax() {
			return fam.equals("SSP8080") ? new double[] { 5, 3, 2.2 }[range] : iMax;
		}

		double[] runStep() {
			if (!run) return null;
			double tot = 0;
			for (double[] r : steps) tot += r[2];
			double e = (System.currentTimeMillis() - t0) / 1000.0;
			if (tot <= 0 || runCyc > 0 && e >= tot * runCyc) { run = false; return null; }
			e %= tot;
			for (double[] r : steps) {
				if (e < r[2]) return r;
				e -= r[2];
			}
			return steps[steps.length - 1];
		}

		void start(double[][] st, int cyc) {
			steps = st;
			runCyc = cyc;
			t0 = System.currentTimeMillis();
			run = st.length > 0;
			if (run) out = true;
		}

		double[][] rows(int s, int e) {
			List<double[]> l = new ArrayList<>();
			for (int k = Math.max(1, s); k <= Math.min(20, e); k++) if (pt[k] > 0) l.add(new double[] { pv[k], pc[k], pt[k] });
			return l.toArray(new double[0][]);
		}

		double[][] wfg() {
			List<double[]> l = new ArrayList<>();
			for (int k = 1; k <= Math.min(10, points); k++) l.add(new double[] { wv[k], si[abc], wt[k] });
			return l.toArray(new double[0][]);
		}

		/* {V, I, 1 if CC} as measured at the output */
		double[] meas() {
			if (!out) return new double[] { 0, 0, 0 };
			double[] s = runStep();
			double v = Math.min(s != null ? s[0] : sv[abc], uvl), i = Math.min(s != null ? s[1] : si[abc], ucl);
			if (load <= 0) return new double[] { v, 0, 0 };
			if (v / load <= i) return new double[] { v, v / load, 0 };
			return new double[] { i * load, i, 1 };
		}

		void note() {
			double[] r = meas();
			StringBuilder b = new StringBuilder(fm("set=%.3fV/%.3fA out=%d meas=%.3fV/%.3fA/%s lim=%.3fV/%.3fA lock=%d", sv[abc], si[abc],
					out ? 1 : 0, r[0], r[1], r[2] > 0 ? "CC" : "CV", uvl, ucl, lock ? 1 : 0));
			if (fam.startsWith("SSP") || fam.equals("NTP")) {
				b.append(" abc=").append(abc);
				for (int k = 0; k < 4; k++) b.append(fm(" s%d=%.3f/%.3f", k, sv[k], si[k]));
			}
			if (fam.equals("SSP8080")) b.append(" range=").append(range);
			if (fam.startsWith("SSP8")) b.append(" dwell=").append(Arrays.toString(sw)).append(" trans=").append(Arrays.toString(dl));
			b.append(" mem=").append(mem);
			for (int k = 1; k < 10; k++) if (mv[k] != 0 || mi[k] != 0) b.append(fm(" M%d=%.3f/%.3f", k, mv[k], mi[k]));
			for (int k = 1; k <= 20; k++) if (pv[k] != 0 || pc[k] != 0 || pt[k] != 0) b.append(fm(" P%d=%.3f/%.3f/%ds", k, pv[k], pc[k], pt[k]));
			for (int k = 1; k <= 10; k++) if (wv[k] != 0 || wt[k] != 0) b.append(fm(" W%d=%.3f/%ds", k, wv[k], wt[k]));
			if (fam.equals("SSP9") || fam.equals("NEP") || fam.equals("KPS")) b.append(" points=").append(points).append(" cycles=").append(cycles);
			b.append(" run=").append(runStep() != null ? "on(cycles " + runCyc + ")" : "off");
			if (!kv.isEmpty()) b.append(" ").append(kv);
			String s = b.toString();
			if (!s.equals(last)) log("state id=" + id + ": " + s);
			last = s;
		}

		String exec(String c) {
			if (c.equals("GMOD")) return idnOnly && scpi || fam.equals("SDP2old") ? null : model + "\rOK\r";
			if (scpi) return scpiLine(c);
			String r = legacy(c);
			return r == null ? null : r.isEmpty() ? "OK\r" : r + "\rOK\r";
		}

		/* legacy (Manson style) commands; returns the data before OK, "" for a bare OK, null for no reply */
		String legacy(String c) {
			boolean hcs = fam.startsWith("HCS"), s2 = fam.startsWith("SDP2"), ntp = fam.equals("NTP"), s8 = fam.startsWith("SSP8"),
					s9 = fam.equals("SSP9"), e80 = fam.equals("SSP8080");
			if (c.matches("ENCC|SCALMODE\\d+|CANCEL_PRO") && saved == null) saved = new double[] { sv[abc], si[abc], out ? 1 : 0 };
			if (c.matches("RSET|SPRO1|PRO") && saved != null) { sv[abc] = saved[0]; si[abc] = saved[1]; out = saved[2] > 0; saved = null; }
			if (ntp && c.matches("SCALMODE\\d+|CANCEL_\\w+|OVER_\\w+|PRO")) { kv.put(c, "done"); return ""; }
			String m = c.length() >= 4 ? c.substring(0, 4) : c, a = c.substring(m.length());
			int hs = fam.equals("HCS3") && hm.replace("HCS", "").matches("3102|3104|3204") ? 100 : 10;
			int is = hcs ? hs : s2 || s8 && !e80 ? 100 : 1000; // current scale of settings and limits
			int ds = hcs ? 100 : s8 && !e80 ? 100 : 1000; // current scale of readings
			int vs = hcs || s2 ? 10 : 100, w = hcs || s2 ? 3 : 4;
			String sep = ntp || s9 ? ";" : "";
			double[] r = meas();
			switch (m) {
			case "GMAX": return hcs || s2 || ntp ? f(vmax(), vs, w) + sep + f(imax(), is, w) : null;
			case "GVER": return s2 ? "V" + ver : null;
			case "GETS":
				if (hcs || s2) return f(sv[0], vs, w) + f(si[0], is, w);
				if (!(ntp || s8 || s9)) return null;
				int n = a.isEmpty() ? abc : num(a);
				return f(sv[n], 100, 4) + sep + f(si[n], is, 4);
			case "GETD":
				if (hcs || s2 || s8) return f(r[0], 100, 4) + f(r[1], ds, 4) + (int) r[2];
				return ntp ? f(r[0], 100, 4) + ";" + f(r[1], ds, 4) + ";" + (int) r[2] + ";" + (out ? 1 : 0) : null;
			case "GDAT":
				if (!s9) return null;
				return f(r[0], 100, 4) + ";" + f(r[1], 1000, 4) + ";" + (int) r[2] + ";" + (runStep() != null ? 1 : 0) + ";0;"
						+ f(r[0], 100, 4) + ";" + f(r[1], 1000, 4);
			case "GOUT": return hcs ? (out ? "0" : "1") : ntp || s8 || s9 ? (out ? "1" : "0") : null;
			case "SOUT": out = a.equals(hcs || s2 ? "0" : "1"); return "";
			case "GOVP": return f(uvl, vs, w);
			case "GOCP": return f(ucl, is, w);
			case "SOVP": uvl = Math.min(vmax(), num(a) / (double) vs); return "";
			case "SOCP": ucl = Math.min(imax(), num(a) / (double) is); return "";
			case "VOLT":
			case "CURR": {
				int slot = a.length() == w + 1 ? a.charAt(0) - '0' : abc;
				double x = num(a.substring(a.length() - w));
				if (m.equals("VOLT")) sv[slot] = Math.min(vmax(), x / vs);
				else si[slot] = Math.min(imax(), x / is);
				return "";
			}
			case "SEVC":
			case "SVCO": {
				if (s9) { abc = a.charAt(0) - '0'; a = a.substring(1); }
				sv[abc] = Math.min(vmax(), num(a.substring(0, w)) / (double) vs);
				si[abc] = Math.min(imax(), num(a.substring(w, 2 * w)) / (double) is);
				out = a.substring(2 * w).equals(s9 ? "1" : "0");
				return "";
			}
			case "SETD": {
				int n2 = a.length() == 9 ? a.charAt(0) - '0' : abc;
				String x = a.substring(a.length() - 8);
				sv[n2] = Math.min(vmax(), num(x.substring(0, 4)) / 100.0);
				si[n2] = Math.min(imax(), num(x.substring(4)) / (double) is);
				return "";
			}
			case "GABC": return ntp || s8 || s9 ? "" + abc : null;
			case "SABC": abc = num(a); return "";
			case "GCHA": return e80 ? "" + range : null;
			case "SCHA": range = num(a); uvl = vmax(); ucl = imax(); return "";
			case "GALL":
				if (s8) return gall8();
				if (s9) return gall9();
				return ntp ? abc + ";" + (out ? 1 : 0) + ";" + f(sv[abc], 100, 4) + ";" + f(si[abc], 1000, 4) : null;
			case "SSWT": sw[a.charAt(0) - '0'] = num(a.substring(1)); return "";
			case "SDLT": dl[a.charAt(0) - '0'] = num(a.substring(1)); return "";
			case "SETM":
				for (int k = 0; k < 3; k++) {
					String x = a.substring(k * 11);
					sv[k] = num(x.substring(0, 4)) / 100.0;
					si[k] = num(x.substring(4, 8)) / 100.0;
					sw[k] = num(x.substring(8, 11));
				}
				return "";
			case "SWFP": {
				int k = num(a.substring(0, 2));
				wv[k] = num(a.substring(2, 6)) / 100.0;
				wt[k] = num(a.substring(6, 10));
				return "";
			}
			case "SWCN": cycles = runCyc = num(a); return "";
			case "RPOI": points = num(a); if (run) steps = wfg(); return "";
			case "RUNP":
				if (s2) start(rows(1, 20), num(a));
				else if (s9) { points = num(a); start(wfg(), cycles); }
				else if (s8) {
					int x = a.charAt(0) - '0', y = a.charAt(1) - '0';
					start(new double[][] { { sv[x], si[x], sw[x] }, { sv[y], si[y], sw[y] } }, 0);
				} else return null;
				return "";
			case "STOP": run = false; return "";
			case "RUNM": {
				int n3 = num(a) + (fam.equals("HCS3") ? 1 : 0);
				if (n3 > 0) { sv[0] = mv[n3]; si[0] = mi[n3]; }
				mem = n3;
				return "";
			}
			case "PROM":
				if (hcs) for (int k = 0; k < 3; k++) {
					mv[k + 1] = num(a.substring(k * 6, k * 6 + 3)) / 10.0;
					mi[k + 1] = num(a.substring(k * 6 + 3, k * 6 + 6)) / (double) is;
				}
				else if (s2) {
					int k = a.charAt(0) - '0';
					mv[k] = num(a.substring(1, 4)) / 10.0;
					mi[k] = num(a.substring(4, 7)) / 100.0;
				} else return null;
				return "";
			case "GETM": {
				if (!hcs && !s2) return null;
				StringBuilder b = new StringBuilder();
				for (int k = 1; k <= (hcs ? 3 : 9); k++) b.append(f(mv[k], 10, 3)).append(f(mi[k], is, 3));
				return b.toString();
			}
			case "PROP": {
				int k = num(a.substring(0, 2)) + 1;
				pv[k] = num(a.substring(2, 5)) / 10.0;
				pc[k] = num(a.substring(5, 8)) / 100.0;
				pt[k] = num(a.substring(8, 10)) * 60 + num(a.substring(10, 12));
				return "";
			}
			case "GETP": {
				if (!s2) return null;
				StringBuilder b = new StringBuilder();
				for (int k = 1; k <= 20; k++) b.append(f(pv[k], 10, 3)).append(f(pc[k], 100, 3)).append(f(pt[k] / 60, 1, 2)).append(f(pt[k] % 60, 1, 2));
				return b.toString();
			}
			case "GPAL": return s2 ? gpal(r) : null;
			case "SESS":
			case "ENDS": lock = m.equals("SESS"); return "";
			// calibration, HCS3 and others (PanCalibration "other" branch): 4 voltage and 4 current points
			case "ENCC": calK = 0; kv.put("cal", "on"); return "";
			case "RVCP": kv.keySet().removeIf(x -> x.startsWith("CAL")); return "";
			case "GEVP":
			case "GECP": {
				StringBuilder b = new StringBuilder();
				for (int k = 1; k <= 4; k++) b.append(f((m.equals("GEVP") ? vmax() : imax()) * k / 4, 100, 4));
				return b.toString();
			}
			case "SCAL": calK = 0; out = true; sv[0] = vmax() / 4; return "VOL?";
			case "CALV":
				kv.put("CALV" + (++calK), a);
				if (calK < 4) { sv[0] = vmax() * (calK + 1) / 4; return "VOL?"; }
				calK = 0;
				si[0] = imax() / 4;
				return "CUR?";
			case "CALC":
				kv.put("CALC" + (++calK), a);
				if (calK < 4) { si[0] = imax() * (calK + 1) / 4; return "CUR?"; }
				return "DONE";
			case "RSET": kv.put("cal", "off"); return "";
			// calibration, NTP5/6 and NTP8
			case "SVOC":
			case "SVOL":
			case "SCOC":
			case "SCOL":
			case "SVOH":
			case "SCOH":
			case "SPRO":
			case "SVFB":
			case "S1OC":
			case "S2OC":
				if (!ntp) return null;
				if (a.isEmpty() && m.equals("SVOC")) { out = true; sv[abc] = vmax() * 0.1; }
				if (m.equals("SVOL")) sv[abc] = vmax() * 0.9;
				if (a.isEmpty() && m.equals("SCOC")) si[abc] = imax() * 0.1;
				if (m.equals("SCOL")) si[abc] = imax() * 0.9;
				kv.put(m + (m.equals("SVFB") ? a.substring(0, 2) : m.matches("S.OC") && !a.isEmpty() ? ++calK : ""), a.isEmpty() ? "done" : a);
				return "";
			}
			return null;
		}

		String gall8() {
			boolean e = fam.equals("SSP8080");
			int is = e ? 1000 : 100;
			StringBuilder b = new StringBuilder().append(abc).append(e ? range : 0).append(f(uvl, 100, 4)).append(f(ucl, is, 4)).append(out ? 1 : 0);
			for (int k = 0; k < 3; k++) b.append(f(sw[k], 1, 3));
			for (int k = 0; k < 6; k++) b.append(f(dl[k], 1, 2));
			if (!e) b.append(f(num(hm.replaceAll("\\D", "")), 1, 4));
			for (int k = 0; k < (e ? 3 : 4); k++) b.append(f(sv[k], 100, 4)).append(f(si[k], is, 4));
			return b.toString();
		}

		String gall9() {
			double[] r = meas();
			List<Object> x = new ArrayList<>(List.of(abc, 0, out ? 1 : 0, f(uvl, 100, 4), f(ucl, 1000, 4), f(sv[abc], 100, 4), f(si[abc], 1000, 4),
					f(r[0], 100, 4), f(r[1], 1000, 4), (int) r[2], runStep() != null ? 1 : 0));
			for (int k = 1; k <= 3; k++) { x.add(f(sv[k], 100, 4)); x.add(f(si[k], 1000, 4)); }
			x.add(cycles);
			x.add(points);
			for (int k = 1; k <= 10; k++) { x.add(f(wv[k], 100, 4)); x.add(wt[k]); }
			x.add(0);
			x.add(lock ? 1 : 0);
			StringJoiner j = new StringJoiner(";");
			for (Object o : x) j.add(o.toString());
			return j.toString();
		}

		/* 68 data chars: readings, settings, limits, max, preset index at 57, flags counted from the right */
		String gpal(double[] r) {
			StringBuilder b = new StringBuilder().append(f(r[0], 100, 4)).append(f(r[1], 1000, 4)).append((int) r[2]).append(f(sv[0], 10, 3))
					.append(f(si[0], 100, 3)).append(f(uvl, 10, 3)).append(f(ucl, 100, 3)).append(f(vmax(), 10, 3)).append(f(imax(), 100, 3));
			while (b.length() < 57) b.append('0');
			b.append(mem % 10).append(lock ? 1 : 0);
			while (b.length() < 68) b.append('0');
			char[] c = b.toString().toCharArray();
			boolean running = runStep() != null;
			if (fam.equals("SDP2new")) {
				char on = ver >= 1.4 ? '0' : '1', off = ver >= 1.4 ? '1' : '0';
				c[59] = running ? on : off;
				c[64] = off;
				c[65] = out ? on : off;
			} else {
				c[60] = running ? '0' : '1';
				c[66] = out ? '1' : '0';
			}
			return new String(c);
		}

		/* SCPI line (SDP3, KPS, NEP): ';'-separated, later parts inherit the path of the one before */
		String scpiLine(String line) {
			List<String> outs = new ArrayList<>();
			boolean q = false, bad = false;
			String path = "";
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.isEmpty()) continue;
				int sp = part.indexOf(' ');
				String h = (sp < 0 ? part : part.substring(0, sp)).toUpperCase(), arg = sp < 0 ? "" : part.substring(sp + 1).trim();
				if (h.startsWith(":")) h = h.substring(1);
				else if (h.indexOf(':') < 0 && !h.startsWith("*")) h = path + h;
				for (String[] e : LONG) h = h.replace(e[0], e[1]);
				path = h.substring(0, h.lastIndexOf(':') + 1);
				String r = sc(h, arg);
				if (h.endsWith("?")) { q = true; outs.add(r == null ? "" : r); }
				else if (r == null) bad = true;
			}
			if (q) return String.join(";", outs) + (scpiOk ? "OK" : "") + "\r\n";
			return bad || hm.startsWith("SDP3") || hm.startsWith("KPS6") ? null : "OK\r";
		}

		String sc(String h, String arg) {
			boolean k = !fam.equals("SDP3");
			String V = k ? "V" : "", A = k ? "A" : "", base = h.replaceAll("\\d+", "#"), dgs = h.replaceAll("\\D", "");
			int n = dgs.isEmpty() || dgs.length() > 8 ? 0 : Integer.parseInt(dgs);
			double[] r = meas();
			String[] x = arg.split(",");
			switch (base) {
			case "*IDN?": return "MANSON," + model + ",SIM" + id + ",1.00";
			case "VOLT:LIM?": return fm("%.2f", uvl) + V;
			case "CURR:LIM?": return fm("%.3f", ucl) + A;
			case "VOLT:LIM": uvl = Math.min(vmax(), val(arg)); return "";
			case "CURR:LIM": ucl = Math.min(imax(), val(arg)); return "";
			case "VOLT?": return fm("%.2f", sv[0]) + V;
			case "CURR?": return fm("%.3f", si[0]) + A;
			case "VOLT": sv[0] = Math.min(vmax(), val(arg)); return "";
			case "CURR": si[0] = Math.min(imax(), val(arg)); return "";
			case "MEAS:VOLT?": return fm("%.2f", r[0]) + V;
			case "MEAS:CURR?": return fm("%.3f", r[1]) + A;
			case "OUTP?": return out ? "1" : "0";
			case "OUTP": out = arg.equalsIgnoreCase("ON") || arg.equals("1"); return "";
			case "SYST:STAT?": {
				boolean rn = runStep() != null;
				// SDP3: bit0 CC, bit2 output, bit9 program
				if (!k) return "" + ((int) r[2] | (out ? 4 : 0) | (rn ? 512 : 0));
				return fm("%05.2f,%05.3f,%d,%d,%d", r[0], r[1], (int) r[2], out ? 1 : 0, rn ? 1 : 0);
			}
			case "SYST:REM":
			case "SYST:LOC": lock = base.equals("SYST:REM"); return "";
			case "SYST:PRES#?": return fm("%05.2f", mv[n]) + V + "," + fm("%05.3f", mi[n]) + A;
			case "SYST:PRES#":
				if (!arg.isEmpty() && n == 0) { sv[0] = Math.min(vmax(), val(x[0])); si[0] = Math.min(imax(), val(x[1])); }
				else if (!arg.isEmpty() && n < 10) { mv[n] = val(x[0]); mi[n] = val(x[1]); }
				else if (n > 0 && n < 10) { sv[0] = mv[n]; si[0] = mi[n]; }
				if (arg.isEmpty() || n == 0) mem = n;
				return "";
			case "PROG:DATA#?":
				if (n == 0) return points + "," + cycles;
				if (n > 20) return null;
				return k ? fm("%.2fV,%.3fA,%dS", pv[n], pc[n], pt[n]) : Math.round(pv[n] * 1000) + "," + Math.round(pc[n] * 1000) + "," + pt[n];
			case "PROG:DATA#":
				if (n < 1 || n > 20) return null;
				pv[n] = val(x[0]);
				pc[n] = val(x[1]);
				pt[n] = (int) val(x[2]);
				return "";
			case "PROG:START":
				points = num(x[1]);
				cycles = num(x[2]);
				start(rows(num(x[0]), points), cycles);
				return "";
			case "PROG:STOP": run = false; return "";
			case "PROG:SEC":
			case "PROG:SAV":
			case "CAL":
			case "CAL:SEC":
			case "CAL:SAV":
			case "SYST:DATE":
			case "SYST:TIME":
			case "CAL:VOLT#":
			case "CAL:CURR#": kv.put(h, arg.isEmpty() ? "done" : arg); return "";
			case "CAL?": return "ON".equalsIgnoreCase(kv.get("CAL")) ? "1" : "0";
			case "CAL:VOLT:NUMS?":
			case "CAL:CURR:NUMS?": return "4";
			case "CAL:VOLT:LEV":
			case "CAL:CURR:LEV":
				calK = num(arg.replaceAll("\\D", ""));
				if (base.startsWith("CAL:VOLT")) sv[0] = vmax() * calK / 4;
				else si[0] = imax() * calK / 4;
				return "";
			case "CAL:VOLT:DATA?":
			case "CAL:CURR:DATA?": {
				long l = Math.round((base.startsWith("CAL:VOLT") ? vmax() : imax()) * num(arg) / 4 * 1000);
				return l + "," + l;
			}
			case "CAL:VOLT":
			case "CAL:CURR": kv.put(h + " P" + calK, arg); return "";
			case "CAL:INIT": kv.keySet().removeIf(y -> y.startsWith("CAL")); return "";
			case "RUNM#": if (n > 0 && n < 10) { sv[0] = mv[n]; si[0] = mi[n]; } mem = n; return "";
			case "PROM#":
				for (int j = 0; j < 3; j++) {
					mv[j + 1] = num(dgs.substring(j * 6, j * 6 + 3)) / 10.0;
					mi[j + 1] = num(dgs.substring(j * 6 + 3, j * 6 + 6)) / 100.0;
				}
				return "";
			}
			return null;
		}
	}
}
