package pscs;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import pscs.enums.EnmSerial;
import pscs.publics.Box;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener{

	public App app = App.getIt();
	Font fontPrint;
	DateFormat dateFormat;
	public LOG logO;
	public ResourceBundle lang;
	public JTabbedPane panTab;
	public PanWaveFormGenerator panWFG;
	public Cpts cpts;
	public Box box;

	//-------------------------
	//-- Main functions --//

	// Print Data Log
	public void print_LOG(Graphics g, LOG log, int pWidth, int pHeight, boolean pIsOrigin){
		// This function is for printing Log data.
		final Graphics2D g2d = (Graphics2D) g;
		g.setFont(fontPrint);
		g.setColor(Color.black);

		// Exit if in case this function does not need to be processed.
		if(pHeight==0|pWidth==0) return;

		String str = "";
		// Colors
		Color colBlack= Color.black;
		Color colHead = new Color(200,200,200);	// Grid line color for the printed report

		// Draw Background
		box.setBox(pWidth,pHeight);	// Set dimensions of box.
		if(pIsOrigin==false){	// On Screen Canvas
			// Draw Board (Back Color)
			g.setColor(new Color(0,0,0));
			g.fillRect(box.x1, box.y1, box.Width, box.Height);	// Draw Board
		}

		// Draw Main Line
		for(byte i=1;i<10;i++){
			if(pIsOrigin==false){
				// On Screen Canvas
				g.setColor(new Color(50,50,50));
			} else {
				// Printed Report
				g.setColor(colHead);
			}
			int pos=Math.round((float)box.Height / 10 * i);
			g.drawLine(box.x1, box.y1 + pos, box.x2, box.y1 + pos);	// Horizontal
			pos= Math.round(((float)box.Width / 10 * i))-1;
			g.drawLine(box.x1 + pos, box.y1, box.x1 + pos, box.y2);	// Vertical
		}
		if(pIsOrigin==false){
			// On Screen Canvas
			g.setColor(new Color(100,100,100));
		} else {
			// Printed Report
			g.setColor(new Color(160,160,160));
		}
		int pos=Math.round((float)box.Height / 10 * 5);
		g.drawLine(box.x1, box.y1 + pos, box.x2, box.y1 + pos);	// Horizontal
		pos= Math.round(((float)box.Width / 10 * 5))-1;
		g.drawLine(box.x1 + pos, box.y1, box.x1 + pos, box.y2);	// Vertical

		// Titles
		g.setColor(colBlack);
		// Draw Title. Data Log
		str = lang.getString("Lang_Data_Log");	// Data Log
		int centerWidth=(int)((pWidth-g.getFontMetrics().stringWidth(str))/2);
		g.drawString(str, centerWidth,27);
		// Get Description
		if(this.cpts.rbtNow.isSelected()){
			if(getConnCurr()!=null && getConnCurr().logN.desc!=null)
				str = getConnCurr().logN.desc;
			else
				str = "";
		} else {
			if(logO.desc==null) str="";
			else str = logO.desc;
		}
		g.drawString(lang.getString("Lang_Description") + ": " + str, 36, box.y1-23);	// Description
		// Y axis
		g2d.setStroke(new BasicStroke(2.0f));	// 線寬
		g.setColor(this.app.colorVolt);	// => Voltage
		str = box.voltMin + "V";
		g.drawString(str, box.x1-8-(int)(g.getFontMetrics().stringWidth(str)), box.y2+4);
		str = box.voltMin + (box.voltMax-box.voltMin)/2 + "V";
		g.drawString(str, box.x1-8-(int)(g.getFontMetrics().stringWidth(str)), box.y1+(box.y2-box.y1)/2 + 4);
		str = box.voltMax + "V";
		g.drawString(str, box.x1-8-(int)(g.getFontMetrics().stringWidth(str)), box.y1 + 4);
		g.setColor(this.app.colorCurr);	// => Current
		str = box.currMin + "A";
		g.drawString(str, box.x2 + 9, box.y2 + 4);
		str = box.currMin + (box.currMax-box.currMin)/2 + "A";
		g.drawString(str, box.x2 + 9, box.y1 + (box.y2-box.y1)/2 + 4);
		str = box.currMax + "A";
		g.drawString(str, box.x2 + 9, box.y1 + 4);
		g.setColor(this.app.colorPower);	// => Power
		str = box.powerMin + "W";
		g.drawString(str, box.x2 + 48, box.y2 + 4);
		str = box.powerMin + (box.powerMax-box.powerMin)/2 + "W";
		g.drawString(str, this.box.x2 + 48, this.box.y1 + (this.box.y2-this.box.y1)/2 + 4);
		str = box.powerMax + "W";
		g.drawString(str, this.box.x2 + 48, this.box.y1 + 4);
		// X axis
		g.setColor(colBlack);
		str = box.RowStart * getConnCurr().getSampling()+"S";
		g.drawString(str, box.x2-(int)(g.getFontMetrics().stringWidth(str)/2), box.y2+24);
		str = (box.RowStart + (box.RowEnd-box.RowStart)/2) * getConnCurr().getSampling()+"S";
		g.drawString(str, box.x1+(int)(box.Width/2)-(int)(g.getFontMetrics().stringWidth(str)/2), box.y2+24);
		str = box.RowEnd * getConnCurr().getSampling()+"S";
		g.drawString(str, box.x1-(int)(g.getFontMetrics().stringWidth(str)/2), box.y2+24);

		// Draw Border at bottom
		int posYStart= box.y2+50;
		int posY=posYStart+3;
		int gap0=12;	// Gap bwtween group
		int gap1=16;	// Gap bwtween text and line
        int gap2=5;

		// = Column Header. Start Time ...
		if(this.getConnCurr()!=null && log.startDateTime!=null){
			// Month
			SimpleDateFormat formaterM= new SimpleDateFormat("MM");
			func.getInt(formaterM.format(log.startDateTime));
			str = lang.getString("Lang_Start_Time") + ": " + dateFormat.format(log.startDateTime);
			g.drawString(str, 36, posY);	// Start time
		}
		// = Column Footer. Power ...
		int posX=pWidth-36;
		str = lang.getString("Lang_Power");	// Power
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorPower);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);
		posX-=gap1+gap0;
		str = lang.getString("Lang_Current");	// Current
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorCurr);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);
		posX-=gap1+gap0;
		str = lang.getString("Lang_Voltage")	;	// Voltage
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorVolt);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);

		// Draw Data
		if(this.getConnCurr()!=null && log.arr.size()>1){
			int idx=0;
			for(int i=log.arr.size()-1;i>0;i--){
				if (idx >= box.RowStart && idx < box.RowEnd) {
					if(log.arr.get(i)!=null && log.arr.get(i-1)!=null){	// Check correctness !!

					float y= ( this.box.y1*(log.arr.get(i).getVolt() - this.box.voltMin) + (this.box.voltMax - log.arr.get(i).getVolt())*this.box.y2) / (this.box.voltMax - this.box.voltMin);
					float y1=( this.box.y1*(log.arr.get(i-1).getVolt() - this.box.voltMin) + (this.box.voltMax - log.arr.get(i-1).getVolt())*this.box.y2) / (this.box.voltMax - this.box.voltMin);
					g.setColor(this.app.colorVolt);	// Volt
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));

					y= ( this.box.y1*(log.arr.get(i).getCurr() - this.box.currMin) + (this.box.currMax - log.arr.get(i).getCurr())*this.box.y2) / (this.box.currMax - this.box.currMin);
					y1=( this.box.y1*(log.arr.get(i-1).getCurr() - this.box.currMin) + (this.box.currMax - log.arr.get(i-1).getCurr())*this.box.y2) / (this.box.currMax - this.box.currMin);
					g.setColor(this.app.colorCurr);	// Curr
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));

					// Draw Power
					y= (  this.box.y1*(log.arr.get(i).getVolt()*log.arr.get(i).getCurr() - this.box.powerMin) + (this.box.powerMax - log.arr.get(i).getVolt()*log.arr.get(i).getCurr())*this.box.y2) / (this.box.powerMax - this.box.powerMin);
					y1=( this.box.y1*(log.arr.get(i-1).getVolt()*log.arr.get(i-1).getCurr() - this.box.powerMin) + (this.box.powerMax - log.arr.get(i-1).getVolt()*log.arr.get(i-1).getCurr())*this.box.y2) / (this.box.powerMax - this.box.powerMin);
					g.setColor(this.app.colorPower);	// Power
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));
					}
				} else {
					if (idx >= box.RowEnd) {
						break;
					}
				}
				idx++;
			}
		}

		// Draw Box
		g.setColor(new Color(150,150,150));	// Color Line for Printing
		if(pIsOrigin){
			// Printed Report
			g.drawRect(this.box.x1, this.box.y1, this.box.Width+1, this.box.Height);		// Draw Board
		} else {
			// On Screen Canvas
			g.setColor(new Color(240,240,240));
			g.drawRect(this.box.x1, this.box.y1, this.box.Width, this.box.Height);		// Draw Board

			// Board 3D Effect
			g2d.setStroke(new BasicStroke(1.0f));	// 線寬
			Color colBorderDrak = new Color(60,60,60);
			Color colBorderWhite = new Color(120,120,120);
			// Dark Color
			g.setColor(colBorderDrak);
			g.drawLine(this.box.x1-1, this.box.y1-1, this.box.x1-1, this.box.y2);	// Board
			g.drawLine(this.box.x1-1, this.box.y1-1, this.box.x2, this.box.y1-1);	// Board
			// Bright Color
			g.setColor(colBorderWhite);
			g.drawLine(this.box.x1, this.box.y1, this.box.x1, this.box.y2-1);	// Board
			g.drawLine(this.box.x1, this.box.y1, this.box.x2-1, this.box.y1);	// Board
		}
	}




	//-----------------------
	// for Print WFG
	public void print_WFG(final Graphics g, final int pWidth, final int pHeight){	//填入圖像
		if(!this.getConnCurr().ps.getModel().startsWith("SSP9") && this.getConnCurr().ps.getSerial()!=EnmSerial.KPS && this.getConnCurr().ps.getSerial()!=EnmSerial.NEP){

		// Tittle
		int posX=0, posY=0;
		int posXTab=80;
		String str="";
		g.setFont(fontPrint);
        str= panTab.getTitleAt(panTab.getSelectedIndex());
        g.drawString(str, (int)(pWidth-g.getFontMetrics().stringWidth(str))/2, posY+47);

		// Description
		posY+=47+33;
		str = lang.getString("Lang_Description") + ": " + cpts.txtDescW.getText();
		g.drawString(str, posXTab, posY);	// Description

		// Wave Function Settings
		posY+=25;
		g.drawString(((TitledBorder)panWFG.panTopFuncABC.getBorder()).getTitle(), posXTab, posY);
		posY+=10;
		int posXLeft=posXTab;
		int posYUp=posY;
		posX=220; posY=22;	// Cell Width and Cell Height
		// Horizontal Line
		for(int r=0; r<=panWFG.tableSetting.getRowCount(); r++){
			g.drawRect(posXLeft, posYUp+posY*r, posX, posY);
		}
		// Vertical Line
		for(int c=0; c<panWFG.tableSetting.getColumnCount(); c++){
			posX=(c>0)?20 + (c*50):10;
			if(c>0){
				g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY*(panWFG.tableSetting.getRowCount()+1));
				g.drawString(panWFG.tableSetting.getColumnName(c), posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth("A")/2), posYUp+15);
			}
			for(int r=0; r<panWFG.tableSetting.getRowCount(); r++){
				if(c==0){
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth(str)/2), posYUp+15+(r+1)*posY);
				} else {

					// Value
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+45-g.getFontMetrics().stringWidth(str), posYUp+15+(r+1)*posY);
				}
			}
		}

		// 暫態時間
		posXLeft=320; posX=300; posY=44;
		g.drawString(((TitledBorder)this.panWFG.panTopTransitTime.getBorder()).getTitle(), posXLeft, posYUp-10);
			g.drawRect(posXLeft, posYUp, posX, posY);
			g.drawLine(posXLeft, posYUp+(int)(posY/2), posXLeft+posX, posYUp+(int)(posY/2));
			for(int c=0; c<this.panWFG.tableTime.getColumnCount(); c++){
				posX=(c>0)?(c*50):0;
				if(c>0) g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY);
				g.drawString(this.panWFG.tableTime.getColumnName(c), posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth("A-A")/2), posYUp+15);
				str = this.panWFG.tableTime.getValueAt(0, c).toString();
				g.drawString(str, posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth(str)/2), posYUp+37);
			}

		// 運行模式
		posXTab=640;
		posYUp=posYUp-10;
		g.drawString(((TitledBorder)panWFG.panTopRun.getBorder()).getTitle() + ": " + this.panWFG.cmbRunWfg.getSelectedItem(), posXTab, posYUp);

		// Model (Power Supply ...)
		str = ((TitledBorder)panWFG.panWFPS.getBorder()).getTitle();
		g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, 230);	// Centering

		// Canvas
		panWFG.panCanvas.print(g, pWidth, pHeight, true);

		}else{
		// SSP9 / KPS / NEP models
		// Tittle
		int posX=0, posY=0;
		int posXTab=80;
		String str="";
		g.setFont(fontPrint);
        str= panTab.getTitleAt(panTab.getSelectedIndex());
        g.drawString(str, (int)(pWidth-g.getFontMetrics().stringWidth(str))/2, posY+47);

		// Description
		posY+=47+33;
		str = lang.getString("Lang_Description") + ": " + cpts.txtDescW.getText();
		g.drawString(str, posXTab, posY);	// Description

		// Wave Function Settings
		posY+=25;
		g.drawString(((TitledBorder)panWFG.panTopFuncABC.getBorder()).getTitle(), posXTab, posY);
		posY+=10;
		int posXLeft=posXTab;
		int posYUp=posY;
		posX=570; posY=22;	// Cell Width and Cell Height
		// Horizontal Line
		for(int r=0; r<=panWFG.tableSetting.getRowCount(); r++){
			g.drawRect(posXLeft, posYUp+posY*r, posX, posY);
		}
		// Vertical Line
		for(int c=0; c<panWFG.tableSetting.getColumnCount(); c++){
			posX=(c>0)?20 + (c*50):10;
			if(c>0){
				g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY*(panWFG.tableSetting.getRowCount()+1));
				g.drawString(c+"", posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth("A")/2), posYUp+15);
			}
			for(int r=0; r<panWFG.tableSetting.getRowCount(); r++){
				if(c==0){
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+25-(int)(g.getFontMetrics().stringWidth(str)/2), posYUp+15+(r+1)*posY);
				} else {

					// Value
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+45-g.getFontMetrics().stringWidth(str), posYUp+15+(r+1)*posY);
				}
			}
		}

		// 運行模式
		posXTab=670;
		posYUp=posYUp+25;
		g.drawString(this.panWFG.labRunCycle.getText()+" "+this.panWFG.txtRunCycle.getText(), posXTab, posYUp);
		posYUp+=42;
		g.drawString(((TitledBorder)this.panWFG.panTopRun.getBorder()).getTitle() + ": " + this.panWFG.cmbRunWfg.getSelectedItem(), posXTab, posYUp);

		// Model (Power Supply ...)
		str = ((TitledBorder)panWFG.panWFPS.getBorder()).getTitle();
		g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, 235);	// Centering

		// Canvas
		this.panWFG.panCanvas.printSSP9_KPS(g, pWidth, pHeight, true);
	}
	}

}
