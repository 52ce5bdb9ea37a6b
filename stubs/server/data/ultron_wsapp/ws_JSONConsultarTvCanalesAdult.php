{
 "tvCanales": [
  {
   "id_ch": "101",
   "nombre_ch": "Noche 1",
   "img_ch": "https://api.revtv.example/img-app/canal2.png",
   "genero_ch": "7",
   "nombre_genero": "Adultos",
   "url_ch": ""
  },
  {
   "id_ch": "102",
   "nombre_ch": "Noche 2",
   "img_ch": "https://api.revtv.example/img-app/canal1.png",
   "genero_ch": "7",
   "nombre_genero": "Adultos",
   "url_ch": ""
  }
 ]
}