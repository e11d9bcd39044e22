/*
 * Derives chart axis bounds and plot-area geometry for logged readings. initVCP_MaxMin scans a
 * LOG's entries and stores integer voltage, current and power bounds. setBox lays out the plot
 * rectangle and column width for the RowStart..RowEnd span on a page. The two run independently,
 * and the bounds keep their earlier values when the log is null.
 */
package pscs.publics;

import pscs._FrmPSCS;

/** 表格绘制区域类，统一所有区域的代码重用，减少代码 */
public class Box {
	public float ColWidth; // 每列宽度
	float RowHeight; // 每行高度
	public int x1, x2, y1, y2; // 区域起始、终止坐标
	public int Width; // 图表长度
	public int Height; // 图表高度
	int LineCols; // 列数
	int LineRows; // 行数
	public int RowStart = 0;
	public int RowEnd = 30;
	public int currMax;
	public int currMin;
	public int voltMax;
	public int voltMin;
	public int powerMax;
	public int powerMin;
	int AhMax; // 安时值，未用到
	int AhMin;

	/** 取定电压、电流、功率的最大最小值，作为图表刻度的参照 */
	public void initVCP_MaxMin(LOG log) {
		if (log == null)
			return;
		float vSinMax = 0;
		float vSinMin = 100;
		float cSinMax = 0;
		float cSinMin = 100;
		float wSinMax = 0;
		float wSinMin = 1000;
		for (int i = 0; i < log.arr.size(); i++) {
			if (log.arr.get(i) == null) {
				continue;
			}
			if (log.arr.get(i).getVolt() > vSinMax)
				vSinMax = log.arr.get(i).getVolt();
			if (log.arr.get(i).getVolt() < vSinMin)
				vSinMin = log.arr.get(i).getVolt();
			if (log.arr.get(i).getCurr() > cSinMax)
				cSinMax = log.arr.get(i).getCurr();
			if (log.arr.get(i).getCurr() < cSinMin)
				cSinMin = log.arr.get(i).getCurr();
			float SinW = log.arr.get(i).getVolt() * log.arr.get(i).getCurr();
			if (SinW > wSinMax)
				wSinMax = SinW;
			if (SinW < wSinMin)
				wSinMin = SinW;
		}
		// vSinMax stays 0 when no entry has a positive voltage, and that selects the fixed
		// fallback ranges. Example: volts of 11.8 to 12.3 give bounds 10 to 13, and the odd span
		// of 3 makes voltMax 14.
		if (vSinMax > 0) {
			voltMax = (int) vSinMax + 1;
			voltMin = (int) vSinMin - 1;
			if (voltMin < 0)
				voltMin = 0;
			if ((voltMax - voltMin) % 2 != 0) // 保证双数对称
				voltMax++;
			currMax = (int) cSinMax + 1;
			currMin = (int) cSinMin - 1;
			if (currMin < 0)
				currMin = 0;
			if ((currMax - currMin) % 2 != 0)
				currMax++;
			// Power gets 10% headroom plus 2, so a 50 W peak gives (int)55.0 + 2 = 57.
			powerMax = (int) (wSinMax * 1.1) + 2;
			powerMin = (int) wSinMin - 1;
			if (powerMin < 0)
				powerMin = 0;
			if ((powerMax - powerMin) % 2 != 0)
				powerMax++;
		} else {
			voltMax = 2;
			voltMin = 0;
			currMax = 2;
			currMin = 0;
			powerMax = 4;
			powerMin = 0;
		}
	}

	public void setBox(int pageWidth, int pageHeight) {
		if (_FrmPSCS.getIt().tableETP.getRowCount() <= 1) // 如果是单行程式，目前并不画ETP
			return;
		x1 = 70;
		x2 = pageWidth - 110;
		y2 = pageHeight - 80;
		Width = x2 - x1;
		y1 = 80;
		Height = y2 - y1;
		LineCols = RowEnd - RowStart + 1;
		// Width is split into LineCols - 1 gaps. With the default 0..30 span and pageWidth 1000,
		// Width is 820 and ColWidth is about 27.3.
		ColWidth = (float) (Width) / (float) (LineCols - 1); // 每列宽度
		RowHeight = (float) (Height) / (float) (LineRows);
	}
}
